/*
 * An event type with no fields of its own; it carries only what BaseEvent provides.
 */
package net.brilano.funvideo.language.event;

import com.zenjoy.events.BaseEvent;

public class LanguageEvent extends BaseEvent {
}
