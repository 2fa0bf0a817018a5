// Stand-in for a channel's pending answer: c answers it and keeps the value.
package y3;

public final class n_2 {
    public boolean answered;
    public Object value;

    public void c(Object value) {
        this.answered = true;
        this.value = value;
    }
}
