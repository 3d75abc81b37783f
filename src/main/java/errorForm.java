import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

// сообщение с одной командой OK
public class errorForm extends Form implements CommandListener{
	private Display dpy;
	private Displayable prev;
	private Command cmdGo;
	private StringItem msg;

	/**
	 * Captures the screen shown at construction, so OK returns to whatever was current before
	 * this form was built.
	 */
	public errorForm(Display dpy, String title) {
		super(title);
		this.dpy=dpy;
		// Captured now, not in show, so a form built before a screen change still returns to the
		// older screen.
		prev=dpy.getCurrent();
		cmdGo=new Command("OK",Command.OK,1);
		msg=new StringItem("","");
		append(msg);
		addCommand(cmdGo);
		setCommandListener(this);
	}

	public void show(String message) {
		msg.setText(message);
		// Each call replaces the text, so one form can be shown again with a new message.
		dpy.setCurrent(this);
	}

	public void commandAction(Command c, Displayable d) {
		if(c==cmdGo) {
			dpy.setCurrent(prev);
		}
	}
}
