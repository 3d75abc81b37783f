/*
 * Shows one journal entry, looked up by key through Journal.get0, as three lines labelled with the
 * current section names, and returns to the previous screen on OK.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class showForm extends Form implements CommandListener{
	private Journal Journal;
	private Display dpy;
	private Displayable prev;
	private Command cmdGo;
	
	private StringItem nameItem;
	private StringItem categoryItem;
	private StringItem ballItem;
	private String key;

	
	public showForm(Journal Journal, String title, String key) {
		super(title);
		this.Journal=Journal;
		this.key=key;
		dpy=Display.getDisplay(Journal);
		// Captured at construction, so OK goes back to whatever screen was showing when this form
		// was created.
		prev=dpy.getCurrent();
		cmdGo=new Command("OK",Command.ITEM,1);
		
		// get0 places the entry in Journal's shared name0, category0 and ball0 fields, which are
		// read right away below.
		Journal.get0(key);
		
		nameItem = new StringItem(Journal.namesStr+": ",Journal.name0);
		categoryItem = new StringItem(Journal.categoriesStr+": ",Journal.category0);
		ballItem = new StringItem(Journal.ballsStr+": ",Journal.ball0+"");
		
		append(nameItem);
		append(categoryItem);
		append(ballItem);

		addCommand(cmdGo);		

		setCommandListener(this);
	}
	
	public void commandAction(Command c, Displayable d) {
		if(c==cmdGo) {
			dpy.setCurrent(prev);
		}
	}
}
