// Stand-in for the support RenderScript library (android.support.v8.renderscript) that the app was
// built against: the size of a 2D allocation of ARGB pixels.
package android.support.v8.renderscript;

public class Type {

    private final int x;
    private final int y;

    Type(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void destroy() {
    }
}
