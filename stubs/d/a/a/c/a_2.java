/*
 * Stand-in for the classroom SDK's request callback that BaseFragment implements: a result code
 * with its data and tag, or an error message with its tag.
 */
package d.a.a.c;

public interface a_2 {
    void a(int code, String data, String tag);

    void a(String errorMsg, String tag);
}
