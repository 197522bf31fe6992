/*
 * Stand-in for the phone's messaging API (WMA), which MicroEmulator has not: only what the game
 * calls. See org.microemu.cldc.sms.Connection.
 */
package javax.wireless.messaging;

/**
 * Empty here; the WMA Message also declares getAddress, setAddress and getTimestamp.
 */
public interface Message {
}
