/*
 * Stand-in for the phone's SMS sending, which MicroEmulator has not: MicroEmulator's Connector
 * opens "sms://<number>" with this class. No SMS leaves the machine and nothing is charged: every
 * send fails, as an unpaid purchase does, unless a test sets delivering.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {
    /** Set by tests only: sends then succeed; the last one's number and text are kept. */
    public static boolean delivering;
    public static int sent;
    public static String lastAddress;
    public static String lastText;

    String address;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        Connection connection = new Connection();
        connection.address = name.substring("sms://".length());
        return connection;
    }

    /**
     * The type is ignored: always a text message, unlike WMA, which can make binary ones.
     */
    public Message newMessage(String type) {
        return new Sms();
    }

    public void send(Message message) throws IOException {
        if (!delivering) {
            throw new IOException("no SMS service for " + address);
        }
        sent++;
        lastAddress = address;
        lastText = ((Sms) message).text;
    }

    public void close() {
    }

    static class Sms implements TextMessage {
        String text;

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
