/*
 * Stand-in for the phone's messaging API (WMA), which MicroEmulator has not: only what the game
 * calls. See org.microemu.cldc.sms.Connection.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Text only here; WMA also has binary messages, receive and numberOfSegments.
 */
public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message message) throws IOException;
}
