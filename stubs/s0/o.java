// Stand-in for an extractor input over bytes.
package s0;

import java.util.Arrays;

public final class o {
    public final byte[] data;
    public int position;

    public o(byte[] data) {
        this.data = data;
    }

    /** The next count bytes without reading them, or null when fewer are left. */
    public byte[] peek(int count) {
        return position + count > data.length ? null : Arrays.copyOfRange(data, position, position + count);
    }

    public byte[] readAll() {
        byte[] rest = Arrays.copyOfRange(data, position, data.length);
        position = data.length;
        return rest;
    }
}
