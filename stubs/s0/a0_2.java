// Stand-in for the player's single-sample image extractor: it sniffs the signature's first bytes
// and outputs the whole input as one sample of its mime type.
package s0;

public class a0_2 implements n_2 {
    public final int signature, length;
    public final String mime;
    public p_2 output;
    public boolean done;

    public a0_2(int signature, int length, String mime) {
        this.signature = signature;
        this.length = length;
        this.mime = mime;
    }

    @Override
    public boolean g(o input) {
        byte[] head = input.peek(length);
        if (head == null) {
            return false;
        }
        int value = 0;
        for (byte b : head) {
            value = value << 8 | b & 0xFF;
        }
        return value == signature;
    }

    @Override
    public void h(p_2 output) {
        this.output = output;
    }

    @Override
    public int i(o input, r.r_2 seekPosition) {
        if (done) {
            return -1;
        }
        output.mime = mime;
        output.sample = input.readAll();
        done = true;
        return 0;
    }

    @Override
    public void d(long position, long timeUs) {
        done = false;
    }

    @Override
    public void release() {
    }
}
