// Stand-in for the host's transaction handler type: hands out the store a plug-in works on.
package renretia.social.rest;

public interface TransactionHandler<T> {

    T get();

    void beginTransaction(T store);

    void endTransaction(T store);

    boolean isServiceAvailable(T store);

    void rollback(T store);
}
