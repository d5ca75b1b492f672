/*
 * Lets a wrapped payload be converted into a class chosen by the caller, through unPack.
 */
package net.brilano.funvideo.api.beans.v2;

public interface Envelope {

    <T> T unPack(Class<T> typeClass);
}
