/*
 * Supplies the fixed set of Language entries on offer. English comes separately through a static
 * method, and ten other languages come in a set order through supportedLanguages. Each entry pairs
 * a mipmap icon and a string resource with a two-letter code, and none is marked selected. Every
 * call builds new objects, so callers may change selection state without affecting other lists.
 */
package net.brilano.funvideo.language.provider;

import com.india.joyshare.R;

import java.util.ArrayList;
import java.util.List;

import net.brilano.funvideo.language.model.Language;

public class LanguageProvider {

    public LanguageProvider() {}

    /**
     * English is not part of supportedLanguages, so a caller that wants it in the list must add
     * it, for instance through LanguageAdapter.addItem.
     */
    public static Language englishLanguage() {
        Language language = new Language();
        language.setIconRes(R.mipmap.language_english);
        language.setNameRes(R.string.language_english);
        language.setCode("en");
        return language;
    }

    /**
     * Returns a fresh ArrayList that supports add, which suits LanguageAdapter.setItems followed
     * by addItem. The order here becomes the grid order when the list is passed straight to the
     * adapter.
     */
    public List<Language> supportedLanguages() {
        List<Language> list = new ArrayList<>();
        // hindi
        Language hindi = new Language();
        hindi.setIconRes(R.mipmap.language_hindi);
        hindi.setNameRes(R.string.language_hindi);
        hindi.setCode("hi");
        list.add(hindi);
        // marathi
        Language marathi = new Language();
        marathi.setIconRes(R.mipmap.language_marathi);
        marathi.setNameRes(R.string.language_marathi);
        marathi.setCode("mr");
        list.add(marathi);
        // tamil
        Language tamil = new Language();
        tamil.setIconRes(R.mipmap.language_tamil);
        tamil.setNameRes(R.string.language_tamil);
        tamil.setCode("ta");
        list.add(tamil);
        // bengali
        Language bengali = new Language();
        bengali.setIconRes(R.mipmap.language_bengali);
        bengali.setNameRes(R.string.language_bengali);
        bengali.setCode("bn");
        list.add(bengali);
        // telugu
        Language telugu = new Language();
        telugu.setIconRes(R.mipmap.language_telugu);
        telugu.setNameRes(R.string.language_telugu);
        telugu.setCode("te");
        list.add(telugu);
        // punjabi
        Language punjabi = new Language();
        punjabi.setIconRes(R.mipmap.language_punjabi);
        punjabi.setNameRes(R.string.language_punjabi);
        punjabi.setCode("pa");
        list.add(punjabi);
        // malayalam
        Language malayalam = new Language();
        malayalam.setIconRes(R.mipmap.language_malayalam);
        malayalam.setNameRes(R.string.language_malayalam);
        malayalam.setCode("ml");
        list.add(malayalam);
        // gujarati
        Language gujarati = new Language();
        gujarati.setIconRes(R.mipmap.language_gujarati);
        gujarati.setNameRes(R.string.language_gujarati);
        gujarati.setCode("gu");
        list.add(gujarati);
        // kannada
        Language kannada = new Language();
        kannada.setIconRes(R.mipmap.language_kannada);
        kannada.setNameRes(R.string.language_kannada);
        kannada.setCode("kn");
        list.add(kannada);
        // urdu
        Language urdu = new Language();
        urdu.setIconRes(R.mipmap.language_urdu);
        urdu.setNameRes(R.string.language_urdu);
        urdu.setCode("ur");
        list.add(urdu);
        // The list holds ten entries, from position 0 (hindi) to position 9 (urdu).
        return list;
    }
}
