/*
 * One-method callback for posting a back-to-hot event; VideoHotBaseFragment implements it.
 */
package net.brilano.funvideo.main.fragments;

public interface BackToHotListener {

    void postBackToHotEvent();
}
