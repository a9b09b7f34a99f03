package com.norsavia.core;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LocalSocketChannel implements MessageChannel {
    private LocalSocket socket = new LocalSocket();
    private ChannelListener listener;

    public LocalSocketChannel(ChannelListener listener) {
        this.listener = listener;
    }

    @Override
    public void close() throws IOException {
        socket.shutdownInput();
        socket.shutdownOutput();
        socket.close();
        socket = null;
        listener = null;
    }

    public void connect(String connectionString) throws IOException {
        socket.connect(new LocalSocketAddress(connectionString, LocalSocketAddress.Namespace.FILESYSTEM));
    }

    @Override
    public void send(byte[] data){
       try {
            OutputStream outputStream = socket.getOutputStream();
            outputStream.write(data);
            outputStream.flush();
        } catch (IOException e) {
           if (listener != null)
                listener.onDisconnected(this);
            e.printStackTrace();
        }
    }

    @Override
    public byte[] receive() throws IOException {
        int received = 0;
        ByteArrayOutputStream ms = new ByteArrayOutputStream();
        PacketHeader pckt;
        IOException originalEx = null;
        try {
            InputStream inputStream = socket.getInputStream();
            byte[] header = new byte[24];
            int bytesRead = inputStream.read(header);
            if (bytesRead != 24)
                return ms.toByteArray();
            ByteBuffer buffer = ByteBuffer.wrap(header);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            pckt = new PacketHeader();
            PacketHeaderReader.read(pckt, buffer);
            ms.write(header, 0, bytesRead);
            if (pckt.checksum < 0)
                throw new IOException("Invalid packet size: " + pckt.checksum);
            byte[] data = new byte[Math.min(pckt.checksum, 8192)];
            do{
                bytesRead = inputStream.read(data, 0, Math.min(data.length, pckt.checksum - received));
                if (bytesRead == -1)
                    break;
                received += bytesRead;
                ms.write(data, 0, bytesRead);
            }
            while (received < pckt.checksum);
        } catch (IOException e) {
            originalEx = e;
        }
        if (originalEx != null){
            if (listener != null)
                listener.onDisconnected(this);
            throw originalEx;
        }
        return ms.toByteArray();
    }
}
