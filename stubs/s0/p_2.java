// Stand-in for an extractor output: it keeps the mime type and the sample.
package s0;

public final class p_2 {
    public String mime;
    public byte[] sample;
}
