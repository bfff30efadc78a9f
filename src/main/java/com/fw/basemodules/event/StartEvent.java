/*
 * Empty class with no fields; only its type tells it apart.
 */
package com.fw.basemodules.event;

public class StartEvent {
}
