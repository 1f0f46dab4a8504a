import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image button: a touch on its bounds holds it, and a release still on it is a click.
 */
public class MenuButton {

    public int x, y;
    private Image image;
    private Image pressedImage;
    private boolean held;

    /**
     * pressedImage may be null; the button then looks the same while held.
     */
    public MenuButton(int x, int y, String image, String pressedImage) throws IOException {
        this.image = Image.createImage(image);
        if (pressedImage != null) {
            this.pressedImage = Image.createImage(pressedImage);
        }
        setPosition(x, y);
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void paint(Graphics g) {
        g.drawImage(held && pressedImage != null ? pressedImage : image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public boolean press(int x, int y) {
        held = contains(x, y);
        return held;
    }

    /**
     * True only when the button was held and the point is still on it; it lets go either way.
     */
    public boolean release(int x, int y) {
        boolean clicked = held && contains(x, y);
        held = false;
        return clicked;
    }

    private boolean contains(int x, int y) {
        return x >= this.x && x < this.x + image.getWidth() && y >= this.y && y < this.y + image.getHeight();
    }
}
