package image.codec;

import java.io.IOException;

import androidx.media3.common.MimeTypes;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.SingleSampleExtractor;
import androidx.media3.extractor.jpeg.JpegExtractor;

/**
 * Forwards every call to the delegate chosen at construction; kind decides whether the delegate is
 * cast to SingleSampleExtractor or used through Extractor.
 */
public final class ImageCodec implements Extractor {
    public final int kind;
    public final Extractor delegate;

    // Kind 1 reads BMP, any other kind reads PNG.
    public ImageCodec(int kind, byte unused) {
        // Kinds 0 and 1 always get a SingleSampleExtractor here, which the casts in the kind 0 and 1
        // branches below rely on.
        this.kind = kind;
        switch (kind) {
            case 1: {
                this.delegate = new SingleSampleExtractor(16973, 0x0002, MimeTypes.IMAGE_BMP);
                break;
            }
            default: {
                this.delegate = new SingleSampleExtractor(35152, 0x0002, MimeTypes.IMAGE_PNG);
                break;
            }
        }
    }

    @Override public boolean sniff(ExtractorInput input) throws IOException {
        switch (this.kind) {
            case 0:
            case 1:
                return ((SingleSampleExtractor) this.delegate).sniff(input);
            default:
                return this.delegate.sniff(input);
        }
    }

    @Override public void init(ExtractorOutput output) {
        switch (this.kind) {
            case 0:
            case 1:
                ((SingleSampleExtractor) this.delegate).init(output);
                break;
            default:
                this.delegate.init(output);
                break;
        }
    }

    @Override public int read(ExtractorInput input, PositionHolder table) throws IOException {
        switch (this.kind) {
            case 0:
            case 1:
                return ((SingleSampleExtractor) this.delegate).read(input, table);
            default:
                return this.delegate.read(input, table);
        }
    }

    @Override public void seek(long position, long timeUs) {
        switch (this.kind) {
            case 0:
            case 1:
                ((SingleSampleExtractor) this.delegate).seek(position, timeUs);
                break;
            default:
                this.delegate.seek(position, timeUs);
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

    // JPEG reader; FLAG_READ_IMAGE selects the single-sample reader.
    public ImageCodec(int flags) {
        // Kind 2 takes the Extractor path in every method, so the delegate may be a JpegExtractor
        // (its motion-photo reader) instead of a SingleSampleExtractor.
        this.kind = 2;
        if ((flags & JpegExtractor.FLAG_READ_IMAGE) != 0x00) {
            this.delegate = new SingleSampleExtractor(65496, 0x0002, MimeTypes.IMAGE_JPEG);
        } else {
            this.delegate = new JpegExtractor();
        }
    }
}
