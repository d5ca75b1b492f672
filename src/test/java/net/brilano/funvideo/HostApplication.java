/*
 * Nulls Glide's view-tag fields and the default EventBus, then every non-final static field named
 * instance in the app's own classes, and only after that lets FunVideoApplication.onCreate run.
 * The app's class names come from walking the compiled classes folder once and are kept in a
 * static list for every later start in the JVM. The fixed ANDROID_ID is also written before
 * super.onCreate, so the app's start can already read it.
 */
package net.brilano.funvideo;

import android.provider.Settings;

import com.bumptech.glide.request.target.ViewTarget;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import de.greenrobot.event.EventBus;

/**
 * The host's application: the manifest's FunVideoApplication, started as a new process starts it.
 * Robolectric creates the application again for every test in one JVM, so what a process holds
 * once is cleared before each start: the app's singletons (static fields named "instance"), the
 * default event bus and Glide's view-tag id. Like a device, the host has an ANDROID_ID.
 * src/test/resources/robolectric.properties names it for every test and for AppHost.
 */
public class HostApplication extends FunVideoApplication {

    /**
     * Filled on the first call of appClasses and reused after that; synchronized access keeps the
     * folder walk to a single run.
     */
    private static List<String> appClasses;

    @Override
    public void onCreate() {
        try {
            clear(ViewTarget.class, "tagId");
            clear(ViewTarget.class, "isTagUsedAtLeastOnce");
            clear(EventBus.class, "defaultInstance");
            for (String name : appClasses()) {
                // Loads the class with initialize set to false, so listing its fields runs none of
                // its static initializers.
                Class<?> type = Class.forName(name, false, getClass().getClassLoader());
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // A static final field cannot be set through reflection even after
                    // setAccessible, so such fields are left alone.
                    if (field.getName().equals("instance") && Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                        clear(type, "instance");
                    }
                }
            }
        } catch (Exception e) {
            // Any reflection failure stops the application from starting at all, instead of
            // letting it run with stale state.
            throw new IllegalStateException(e);
        }
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        super.onCreate();
    }

    private static void clear(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A primitive boolean field cannot take null through Field.set, so it gets false; every
        // other field gets null.
        field.set(null, field.getType() == boolean.class ? false : null);
    }

    /** The app's own classes (net.brilano.funvideo, com.torvonex) in the class folder. */
    private static synchronized List<String> appClasses() throws Exception {
        if (appClasses == null) {
            URL url = ClassLoader.getSystemResource("net/brilano/funvideo/FunVideoApplication.class");
            // Climbs four levels from the class file: funvideo, brilano, net, then the classes
            // folder itself, which is the walk's root.
            Path root = Paths.get(url.toURI()).getParent().getParent().getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                // Example: root-relative net/brilano/funvideo/Foo$Bar.class loses its last 6
                // characters (".class") and becomes net.brilano.funvideo.Foo$Bar, a name that
                // Class.forName takes.
                appClasses = files.map(path -> root.relativize(path).toString())
                        .filter(name -> name.endsWith(".class")
                                && (name.startsWith("net/brilano/funvideo/") || name.startsWith("com/torvonex/")))
                        .map(name -> name.substring(0, name.length() - 6).replace(File.separatorChar, '.'))
                        .collect(Collectors.toList());
            }
        }
        return appClasses;
    }
}
