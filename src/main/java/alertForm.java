/*
 * Confirmation dialog with OK and Cancel: Cancel returns to the screen that was current when the
 * form was built, while OK asks Journal to delete all entries.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

// something like dialog
public class alertForm extends Form implements CommandListener{
	private Command ok;
	private	Command cancel;
	private Journal Journal;
	private Display dpy;
	private Displayable prev;
	private StringItem msg;	
	
	public alertForm(Journal Journal, String title) {
		super(title);
		this.Journal=Journal;
		dpy=Display.getDisplay(Journal);
		// Captured once at construction, so the form must be created while the screen to return to
		// is being shown.
		prev=dpy.getCurrent();
		ok=new Command("OK",Command.OK,2);
		cancel=new Command("Отмена",Command.CANCEL,1);
		addCommand(cancel);
		addCommand(ok);
		msg=new StringItem("","");
		append(msg);
		setCommandListener(this);
	}
	
	public void show(String message) {
		msg.setText(message);
		dpy.setCurrent(this);
	}

	public void commandAction(Command c, Displayable d){
		if(c==cancel) {
			dpy.setCurrent(prev);
		}
		else if(c==ok) {
			Journal.deleteAll();
		}	
	}
}
