/*
 * Two threads share the sink. The capture calls write and finish, which move bytes from pending
 * into the finished queue, and the writer loop calls writeFinished, which drains that queue into
 * the file. open must run before any block is written, since it creates the file and writes a
 * 44-byte header with the sizes known then; close rewrites that header with the final dataBytes.
 */
package output;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A 16-bit PCM WAV file. The capture writes blocks and finishes each drain; the writer thread
 * takes the finished blocks to the file. close writes what is left and the header's sizes.
 */
public final class AudioSink {
    public final String path;
    public final int sampleRate, channelCount;
    public final Runnable failureHook;
    /**
     * Blocks queued by finish wait here for the writer; the queue is unbounded, so a stalled
     * writer lets it grow.
     */
    public final LinkedBlockingQueue<byte[]> finished = new LinkedBlockingQueue<>();
    public final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    public RandomAccessFile file;
    public long dataBytes;

    public AudioSink(String path, int sampleRate, int channelCount, Runnable failureHook) {
        this.path = path;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.failureHook = failureHook;
    }

    public void open() throws IOException {
        file = new RandomAccessFile(path, "rw");
        // Truncates any existing file at path so old audio never trails the new data.
        file.setLength(0);
        file.write(header());
    }

    public void write(byte[] block) {
        pending.writeBytes(block);
    }

    /** Hands the blocks written since the last finish to the writer. */
    public void finish() {
        if (pending.size() > 0) {
            finished.add(pending.toByteArray());
            pending.reset();
        }
    }

    /** Writes the finished blocks that arrive within the wait; a failure calls the failure hook. */
    public synchronized boolean writeFinished(long waitMs) throws InterruptedException {
        // A null from poll after the wait writes nothing and still returns true, so the writer
        // loop keeps waiting.
        byte[] block = finished.poll(waitMs, TimeUnit.MILLISECONDS);
        try {
            writeBlocks(block);
            return true;
        } catch (IOException e) {
            failureHook.run();
            return false;
        }
    }

    /** Writes what is left, then the RIFF and data sizes; returns the failure or null. */
    public synchronized Exception close() {
        if (file == null) {
            return null;
        }
        try {
            finish();
            // Writes the block that finish just queued and every other queued block. The lock
            // keeps writeFinished from interleaving, though close may have to wait out a writer's
            // poll.
            writeBlocks(finished.poll());
            file.seek(0);
            file.write(header());
            file.close();
            return null;
        } catch (IOException e) {
            return e;
        } finally {
            // file becomes null even when writing failed, so a second close returns null at once.
            file = null;
        }
    }

    private void writeBlocks(byte[] block) throws IOException {
        for (; block != null; block = finished.poll()) {
            file.write(block);
            dataBytes += block.length;
        }
    }

    private byte[] header() {
        int blockAlign = channelCount * 2;
        // For example, mono at 44100 Hz gives blockAlign 2 and a byte rate of 88200; the RIFF size
        // is 36 + dataBytes.
        return ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".getBytes()).putInt((int) (36 + dataBytes)).put("WAVE".getBytes())
            .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channelCount)
            .putInt(sampleRate).putInt(sampleRate * blockAlign).putShort((short) blockAlign).putShort((short) 16)
            .put("data".getBytes()).putInt((int) dataBytes)
            .array();
    }
}
