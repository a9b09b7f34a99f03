/*
 * Implements a framed, little-endian protocol over a socket: every message is an 8-byte header
 * holding the type and payload length, followed by the payload. listen() reads frames on the
 * calling thread and dispatches incoming types 101–106 to the IListener. The send methods build
 * payloads and queue them on a single-thread executor, so one message is written out in full
 * before the next starts. mIsConnected is shared by the read loop, the disconnect message and
 * close(), and decides whether a read failure is thrown or treated as a local close. The nested
 * message classes read their fields from the payload in order.
 */
package com.renratro.android.pss.remote.access;

import android.graphics.Bitmap;

import com.renratro.android.pss.remote.access.encoding.ImageEncoder;
import com.renratro.android.pss.remote.access.screencapture.Screenshot;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.util.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RemoteConnection implements Closeable {
    /**
     * Types this side sends; incoming types start at 101, so the two directions never share a
     * value.
     */
    private static final int SERVER_MESSAGE_TYPE_SCREEN_UPDATE = 1;
    private static final int SERVER_MESSAGE_TYPE_ORIENTATION = 2;
    private static final int SERVER_MESSAGE_TYPE_START = 3;

    private static final int CLIENT_MESSAGE_TYPE_SCREEN_UPDATE_REQUEST = 101;
    private static final int CLIENT_MESSAGE_TYPE_DISCONNECT = 102;
    private static final int CLIENT_MESSAGE_TYPE_TOUCHEVENT = 103;
    private static final int CLIENT_MESSAGE_TYPE_KEYEVENT = 104;
    private static final int CLIENT_MESSAGE_TYPE_DRAWTOUCHEVENT = 105;
    private static final int CLIENT_MESSAGE_TYPE_DRAWSETTINGSEVENT = 106;

    /**
     * Upper bound on readPayload's buffer; for example, a 20000-byte payload takes at least three
     * reads of up to 8192 bytes.
     */
    private static final int PAYLOAD_READ_CHUNK_SIZE = 8192;

    /**
     * Set from the EnableMVByteBufferSolution setting in the constructor; selects how
     * readNextMessage addresses the header's backing array.
     */
    boolean enableMVByteBufferSol = false;

    private ImageEncoder mImageEncoder;
    protected IListener mListener;

    protected Socket mConnection;
    protected BufferedInputStream mInput;
    protected BufferedOutputStream mOutput;
    /**
     * A single worker keeps each header and its payload together on the wire, in the order the
     * send methods were called.
     */
    private ExecutorService mRemoteConnectionExecutor = Executors.newSingleThreadExecutor();

    /**
     * Set true by listen() and false by a disconnect message or close(); the read loop checks it
     * on every pass.
     */
    protected boolean mIsConnected;

    public RemoteConnection(Socket connection, IListener listener) throws IOException {
        mImageEncoder = new ImageEncoder(Bitmap.CompressFormat.JPEG, 50);
        mConnection = connection;
        mInput = new BufferedInputStream(mConnection.getInputStream());
        // 40 KB buffer; each message is flushed explicitly in writeMessage.
        mOutput = new BufferedOutputStream(mConnection.getOutputStream(), 1024 * 40);
        mListener = listener;
        enableMVByteBufferSol = ConfigurationManager.getInstance().get("EnableMVByteBufferSolution", Boolean.class,
                false);
    }

    /**
     * Returns normally after a disconnect message or a local close, and throws the IOException
     * when the stream fails while still connected.
     */
    public void listen() throws IOException {
        Message nextMessage;
        mIsConnected = true;
        // trigger onConnect
        mListener.onConnect();

        while (mIsConnected) {
            try {
                nextMessage = readNextMessage();
            } catch (IOException e) {
                // if the socket file is closed locally, don't trigger error
                if (mIsConnected) {
                    throw e;
                }
                break;
            }
            if (nextMessage == null) {
                // A zero-byte read yields null, and the loop simply reads again.
                continue;
            }
            triggerMessageEvent(nextMessage);
        }
    }

    private Message readNextMessage() throws IOException {
        int read;
        Message msg = new Message();
        // The header is two 4-byte little-endian ints: message type, then payload length.
        ByteBuffer headerBuffer = ByteBuffer.allocateDirect(8).order(ByteOrder.LITTLE_ENDIAN);

        if (enableMVByteBufferSol) {
            read = mInput.read(headerBuffer.array());
        } else {
            read = mInput.read(headerBuffer.array(), headerBuffer.arrayOffset(), 8);
        }
        // Offset in the backing array where header bytes land, so the follow-up reads continue
        // right after the bytes already received.
        int headerBase = enableMVByteBufferSol ? 0 : headerBuffer.arrayOffset();
        // Completes a partial header; for example, 3 bytes read first leaves 5 to read, and end of
        // stream before that is an error.
        while (read > 0 && read < 8) {
            int more = mInput.read(headerBuffer.array(), headerBase + read, 8 - read);
            if (more == -1) {
                throw new IOException("End of stream");
            }
            read += more;
        }
        if (read == 0) {
            // no data
            return null;
        } else if (read == -1) {
            // end of stream
            throw new IOException("End of stream");
        } else {
            // Only the backing array was filled, so the position is still 0 and these reads take
            // bytes 0–3 and 4–7.
            msg.messageType = headerBuffer.getInt();
            int payloadLength = headerBuffer.getInt();
            // A zero or negative length leaves payload null.
            if (payloadLength > 0) {
                ByteBuffer payloadBuffer = ByteBuffer.wrap(readPayload(payloadLength)).order(
                        ByteOrder.LITTLE_ENDIAN);
                msg.payload = payloadBuffer;
            }
        }

        return msg;
    }

    private byte[] readPayload(int payloadLength) throws IOException {
        // The buffer never exceeds the payload size, so small messages don't allocate 8 KB.
        int chunkSize = Math.min(payloadLength, PAYLOAD_READ_CHUNK_SIZE);
        ByteArrayOutputStream payload = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = payloadLength;
        // read can return fewer bytes than asked, so this loops until exactly payloadLength bytes
        // are collected.
        while (remaining > 0) {
            int read = mInput.read(chunk, 0, Math.min(remaining, chunk.length));
            if (read == -1) {
                throw new IOException("End of stream");
            }
            payload.write(chunk, 0, read);
            remaining -= read;
        }
        return payload.toByteArray();
    }

    /**
     * A disconnect only clears the flag, so listen exits after this pass. Touch and key events are
     * dropped, and unrecognised types go to onCustomMessage.
     */
    private void triggerMessageEvent(Message nextMessage) {
        switch (nextMessage.messageType) {
            case CLIENT_MESSAGE_TYPE_DISCONNECT:
                mIsConnected = false;
                break;
            case CLIENT_MESSAGE_TYPE_SCREEN_UPDATE_REQUEST:
                mListener.onScreenUpdateRequest();
                break;
            case CLIENT_MESSAGE_TYPE_DRAWTOUCHEVENT:
                // parse reads three ints, so the payload must carry at least 12 bytes.
                mListener.onDrawTouchCommand(DrawTouchMessage.parse(nextMessage));
                break;
            case CLIENT_MESSAGE_TYPE_DRAWSETTINGSEVENT:
                mListener.onDrawSettingsCommand(DrawSettingsMessage.parse(nextMessage));
                break;
            case CLIENT_MESSAGE_TYPE_TOUCHEVENT:
            case CLIENT_MESSAGE_TYPE_KEYEVENT:
                // touch and key events are ignored
                break;
            default:
                mListener.onCustomMessage(nextMessage);
                break;
        }
    }

    public void sendScreenUpdate(Screenshot screenshot) {
        ByteBuffer dataBuffer;
        // The encoder's buffer is sent as is, and its capacity becomes the length written in the
        // header.
        dataBuffer = mImageEncoder.encode(screenshot).order(ByteOrder.LITTLE_ENDIAN);
        writeMessage(SERVER_MESSAGE_TYPE_SCREEN_UPDATE, dataBuffer);
    }

    public void sendScreenOrientation(int orientation) {
        ByteBuffer buffer = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(orientation);
        writeMessage(SERVER_MESSAGE_TYPE_ORIENTATION, buffer);
    }

    public void sendStartEvent(int width, int height, int orientation) {
        // Payload is 12 bytes: width, height and rotation, in that order.
        ByteBuffer buffer = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(width);
        buffer.putInt(height);
        buffer.putInt(orientation);
        writeMessage(SERVER_MESSAGE_TYPE_START, buffer);
    }

    /**
     * Returns at once, and the write happens on the executor thread; an IOException there reaches
     * the listener as ConnectionError from that thread.
     */
    private void writeMessage(final int messageType, final ByteBuffer payload) {
        mRemoteConnectionExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The whole capacity is written from arrayOffset, whatever the position. The
                    // payload must therefore be a backed buffer filled to capacity; an orientation
                    // message, for example, is 8 header bytes plus 4.
                    int payloadLength = payload.capacity();
                    ByteBuffer headerBuffer = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
                    headerBuffer.putInt(messageType);
                    headerBuffer.putInt(payloadLength);
                    mOutput.write(headerBuffer.array(), headerBuffer.arrayOffset(), 8);
                    mOutput.write(payload.array(), payload.arrayOffset(), payloadLength);
                    mOutput.flush();
                } catch (IOException e) {
                    mListener.onError(RemoteConnectionError.ConnectionError);
                }
            }
        });
    }

    @Override
    public void close() {
        // Cleared before the socket closes, so the read error that the close causes makes listen
        // stop quietly instead of throwing.
        mIsConnected = false;
        IoUtils.closeQuietly(mConnection);
        IoUtils.closeQuietly(mInput);
        IoUtils.closeQuietly(mOutput);
    }

    /**
     * The reason passed to IListener.onError for a failed operation.
     */
    public enum RemoteConnectionError {
        ScreenUpdate, ScreenOrientation, ConnectionError
    }

    /**
     * Read-side callbacks run on the thread inside listen(); onError from writeMessage runs on the
     * writer thread.
     */
    public interface IListener {
        void onConnect();

        void onScreenUpdateRequest();

        void onCustomMessage(Message message);

        void onError(RemoteConnectionError error);

        void onDrawTouchCommand(DrawTouchMessage message);

        void onDrawSettingsCommand(DrawSettingsMessage message);
    }

    /**
     * One decoded frame; payload stays null when the length was zero or negative, and it is
     * little-endian, positioned at its first byte.
     */
    public static class Message {
        int messageType;
        ByteBuffer payload;
    }

    public static class DrawTouchMessage {
        public static final int DRAWTOUCHMESSAGE_TOUCH_TYPE_START = 1;
        public static final int DRAWTOUCHMESSAGE_TOUCH_TYPE_MOVE = 2;
        public static final int DRAWTOUCHMESSAGE_TOUCH_TYPE_UP = 3;

        public int touchType;
        public int x;
        public int y;

        /**
         * Reads touchType, x and y as consecutive ints from the payload's current position.
         */
        public static DrawTouchMessage parse(Message message) {
            DrawTouchMessage res = new DrawTouchMessage();
            res.touchType = message.payload.getInt();
            res.x = message.payload.getInt();
            res.y = message.payload.getInt();

            return res;
        }
    }

    public abstract static class DrawSettingsMessage {
        public static final int DRAWMESSAGE_TYPE_CLEAR = 4;
        public static final int DRAWMESSAGE_TYPE_CHANGE_COLOR = 5;

        public int eventType;

        /**
         * Reads the leading type int and builds the matching subclass, returning null for any
         * other value; for a colour change, the colour int follows the type.
         */
        public static DrawSettingsMessage parse(Message message) {
            DrawSettingsMessage res;
            int type = message.payload.getInt();

            switch (type) {
                case DRAWMESSAGE_TYPE_CLEAR:
                    res = new DrawClearMessage();
                    break;
                case DRAWMESSAGE_TYPE_CHANGE_COLOR:
                    res = ChangeDrawColorMessage.parse(message);
                    break;
                default:
                    return null;
            }

            if (res != null) {
                res.eventType = type;
            }

            return res;
        }

        public static class DrawClearMessage extends DrawSettingsMessage {
        }

        public static class ChangeDrawColorMessage extends DrawSettingsMessage {
            public int color;

            /**
             * Reads the int that follows the type int already consumed by
             * DrawSettingsMessage.parse.
             */
            public static ChangeDrawColorMessage parse(Message message) {
                ChangeDrawColorMessage res = new ChangeDrawColorMessage();
                res.color = message.payload.getInt();

                return res;
            }

        }
    }

}
