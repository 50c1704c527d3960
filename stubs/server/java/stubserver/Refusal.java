/*
 * Part of the stand-in for the app's backend: a refused call. The server answers it as
 * {"status":"F","code":code}.
 */
package stubserver;

public class Refusal extends Exception {
    private static final long serialVersionUID = 1L;

    public final String code;

    public Refusal(String code) {
        super(code);
        this.code = code;
    }
}
