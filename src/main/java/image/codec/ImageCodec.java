package image.codec;

import java.io.IOException;

import r.r_2;

import s0.a0_2;
import s0.n_2;
import s0.o;
import s0.p_2;

/**
 * Forwards every call to the delegate chosen at construction; kind decides whether the delegate is
 * cast to a0_2 or used through n_2.
 */
public final class ImageCodec implements n_2 {
    public final int kind;
    public final n_2 delegate;

    // Kind 1 reads BMP, any other kind reads PNG.
    public ImageCodec(int kind, byte unused) {
        // Kinds 0 and 1 always get an a0_2 here, which the casts in the kind 0 and 1 branches
        // below rely on.
        this.kind = kind;
        switch (kind) {
            case 1: {
                this.delegate = new a0_2(16973, 0x0002, "image/bmp");
                break;
            }
            default: {
                this.delegate = new a0_2(35152, 0x0002, "image/png");
                break;
            }
        }
    }

    private void noOp() {
    }

    private void alsoNoOp() {
    }

    @Override public boolean g(o input) {
        switch (this.kind) {
            case 0:
            case 1:
                return ((a0_2) this.delegate).g(input);
            default:
                return this.delegate.g(input);
        }
    }

    @Override public void h(p_2 output) {
        switch (this.kind) {
            case 0:
            case 1:
                ((a0_2) this.delegate).h(output);
                break;
            default:
                this.delegate.h(output);
                break;
        }
    }

    @Override public int i(o input, r_2 table) throws IOException {
        switch (this.kind) {
            case 0:
            case 1:
                return ((a0_2) this.delegate).i(input, table);
            default:
                return this.delegate.i(input, table);
        }
    }

    @Override public void d(long offset, long position) {
        switch (this.kind) {
            case 0:
            case 1:
                ((a0_2) this.delegate).d(offset, position);
                break;
            default:
                this.delegate.d(offset, position);
                break;
        }
    }

    @Override public void release() {
        switch (this.kind) {
            // Kinds 0 and 1 never release their delegate; only other kinds forward the call.
            case 0:
            case 1:
                break;
            default:
                this.delegate.release();
                break;
        }
    }

    // JPEG reader; bit 0 of the flags selects the single-sample reader.
    public ImageCodec(int flags) {
        // Kind 2 takes the n_2 path in every method, so the delegate may be a1.a_2 instead of
        // a0_2.
        this.kind = 2;
        if ((flags & 0x01) != 0x00) {
            this.delegate = new a0_2(65496, 0x0002, "image/jpeg");
        } else {
            this.delegate = new a1.a_2();
        }
    }
}
