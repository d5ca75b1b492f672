/*
 * Carries only the fields inherited from TypedData2 and adds none of its own.
 */
package net.brilano.funvideo.api.beans.v2;

public class PopularizeAction extends TypedData2 {
}
