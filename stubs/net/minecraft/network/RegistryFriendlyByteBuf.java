// Stand-in for the game: a growable byte buffer that packets are written to and read from.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class RegistryFriendlyByteBuf {
    private byte[] bytes = new byte[16];
    private int writerIndex;
    private int readerIndex;

    /**
     * Made without the registry access the game's constructor takes, so this buffer cannot encode
     * registry entries.
     */
    public RegistryFriendlyByteBuf() {
    }

    public RegistryFriendlyByteBuf(byte[] content) {
        this.bytes = content.clone();
        this.writerIndex = content.length;
    }

    private ByteBuffer forWrite(int size) {
        if (writerIndex + size > bytes.length) {
            bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, writerIndex + size));
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes, writerIndex, size);
        writerIndex += size;
        return buffer;
    }

    private ByteBuffer forRead(int size) {
        if (readerIndex + size > writerIndex) {
            throw new IndexOutOfBoundsException("Not enough bytes left: " + (writerIndex - readerIndex) + " < " + size);
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes, readerIndex, size);
        readerIndex += size;
        return buffer;
    }

    public void writeFloat(float value) {
        forWrite(4).putFloat(value);
    }

    public float readFloat() {
        return forRead(4).getFloat();
    }

    public void writeInt(int value) {
        forWrite(4).putInt(value);
    }

    public int readInt() {
        return forRead(4).getInt();
    }

    public void writeBoolean(boolean value) {
        forWrite(1).put((byte) (value ? 1 : 0));
    }

    public boolean readBoolean() {
        return forRead(1).get() != 0;
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    public byte[] toByteArray() {
        return Arrays.copyOfRange(bytes, readerIndex, writerIndex);
    }
}
