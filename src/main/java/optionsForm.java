/*
 * Lets the user rename the three sections whose labels are kept in Journal's namesStr,
 * categoriesStr and ballsStr. The fields start filled with the current labels. On Enter, the
 * trimmed inputs are checked first for emptiness and then for duplicates. Only if both checks pass
 * are the labels written back to Journal, its main menu items 0 to 2 and the titles of its three
 * lists, before the previous screen returns.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class optionsForm extends Form implements CommandListener{
	private Journal Journal;
	private Display dpy;
	private Displayable prev;
	private Command cmdMenu;
	private Command cmdGo;	
	private TextField input1;
	private TextField input2;
	private TextField input3;
	private errorForm er;
	
	private String name1;
	private String name2;
	private String name3;
		
	public optionsForm(Journal Journal, String title) {
		super(title);
		this.Journal=Journal;
		dpy=Display.getDisplay(Journal);
		// Screen restored on Back or after a successful save, taken when the form is built.
		prev=dpy.getCurrent();
		cmdMenu=new Command("Назад",Command.BACK,0);
		cmdGo=new Command("Ввод",Command.ITEM,1);		
		
		name1=Journal.namesStr;
		name2=Journal.categoriesStr;
		name3=Journal.ballsStr;
		
		input1=new TextField("Название для "+name1,name1,Journal.STR_LENGTH,TextField.ANY);
		input2=new TextField("Название для "+name2,name2,Journal.STR_LENGTH,TextField.ANY);
		input3=new TextField("Название для "+name3,name3,Journal.STR_LENGTH,TextField.ANY);
		
		append(input1);
		append(input2);
		append(input3);
		
		addCommand(cmdMenu);
		addCommand(cmdGo);		
		setCommandListener(this);		
	}
	
	public void commandAction(Command c, Displayable d) {
		er=new errorForm(dpy, "Ошибка");
		if(c==cmdMenu) {
			dpy.setCurrent(prev);
		}
		else if(c==cmdGo) {
			// Trimming makes an input of only spaces count as empty, so "  " fails the first
			// check.
			name1=input1.getString().trim();
			name2=input2.getString().trim();
			name3=input3.getString().trim();	
			if(name1.compareTo("")==0 || name2.compareTo("")==0 || name3.compareTo("")==0) {
				er.show("Все поля должны быть заполнены непустыми строками!");
			}
			else if(name1.compareTo(name2)==0 || name2.compareTo(name3)==0 || name3.compareTo(name1)==0) {
				er.show("Два и более полей не могут одинаково называться!");
			}
			else if(name1.compareTo(name2)!=0 && name2.compareTo(name3)!=0 && name3.compareTo(name1)!=0) {
				// Each label goes to three places that must stay in step: the Journal string, the
				// main menu item at the matching index, and the matching list title.
				Journal.namesStr=name1;
				Journal.mainMenu.set(0,name1,null);
				Journal.namesList.setTitle(name1);
				Journal.categoriesStr=name2;
				Journal.mainMenu.set(1,name2,null);
				Journal.categoriesList.setTitle(name2);
				Journal.ballsStr=name3;
				Journal.mainMenu.set(2,name3,null);
				Journal.selectedList.setTitle(name3);
				dpy.setCurrent(prev);
			}
		}
	}
}
