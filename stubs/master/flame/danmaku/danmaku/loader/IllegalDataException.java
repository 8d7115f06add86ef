// Stand-in for DanmakuFlameMaster's IllegalDataException (not served by Maven): only the members this app calls.
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {

    public IllegalDataException(String detailMessage) {
        super(detailMessage);
    }

    public IllegalDataException(Throwable throwable) {
        super(throwable);
    }

    public IllegalDataException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
