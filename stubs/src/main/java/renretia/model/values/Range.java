// Stand-in for the search platform's range value; each bound is inclusive unless set with false.
package renretia.model.values;

public class Range<T> {

    private T from;
    private T to;
    private boolean toInclusive = true;

    public T getFrom() {
        return from;
    }

    public void setFrom(T from) {
        this.from = from;
    }

    public T getTo() {
        return to;
    }

    public void setTo(T to) {
        setTo(to, true);
    }

    public void setTo(T to, boolean inclusive) {
        this.to = to;
        this.toInclusive = inclusive;
    }

    public boolean isToInclusive() {
        return toInclusive;
    }
}
