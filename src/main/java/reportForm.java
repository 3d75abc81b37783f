/*
 * Builds a summary of the entries in Journal's selected list: a heading taken from the first
 * entry, one line per entry with its score, then the count, the average to two decimals, and the
 * highest and lowest scores with every entry that reaches them. The constructor does all the work,
 * reading each entry through Journal.get0 and the name0, category0 and ball0 fields it fills. OK
 * returns to the screen that was current at construction.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class reportForm extends Form implements CommandListener{
	private Journal Journal;
	private Display dpy;
	private Displayable prev;
	private Command cmdGo;
	
	private int count;
	private int max;
	private String maxStr;
	private int min;
	private String minStr;
	private int average;
	private String averageStr;
	
	private StringItem countItem;
	private StringItem maxItem;
	private StringItem minItem;
	private StringItem averageItem;
	private StringItem titleItem;
	
	private StringItem[] elements;
	private String name;
	private String category;
	private int ball;

	/**
	 * A value of MODE_NAMES for what groups by name and lists categories. Any other value groups by
	 * category and lists names.
	 */
	public reportForm(Journal Journal, String title, int what) {
		super(title);
		this.Journal=Journal;
		dpy=Display.getDisplay(Journal);
		prev=dpy.getCurrent();
		cmdGo=new Command("\u041e\u041a",Command.ITEM,1);
		
		elements=new StringItem[Journal.selectedBalls];
		// Sentinels: any score between them replaces both, so the first such entry sets maxStr and
		// minStr.
		max=-99999;
		min=999999;
		average=0; // средняя оценка умножаем на 100, чтобы при делении сохранилась точка+две цифры после точки
		count=Journal.selectedBalls;
		for(int i=0;i<count;i++) {
			// get0 fills the shared name0, category0 and ball0 fields, so they are copied out
			// before the next lookup overwrites them.
			Journal.get0(Journal.selectedList.getString(i));
			name=Journal.name0;
			category=Journal.category0;
			ball=Journal.ball0;
			if(i==0) {
				if(what==Journal.MODE_NAMES) {
					titleItem = new StringItem(Journal.namesStr+":",name);
				}
				else {
					titleItem = new StringItem(Journal.categoriesStr+":",category);
				}
				append(titleItem);
			}
			if(what==Journal.MODE_NAMES) {
				elements[i] = new StringItem(category+":",""+ball);
			}
			else {
				elements[i] = new StringItem(name+":",""+ball);
			}
			append(elements[i]);
			if(ball>max) {
				max=ball;
				if(what==Journal.MODE_NAMES) {
					maxStr=category;
				}
				else {
					maxStr=name;
				}
			}
			else if(ball==max) {
				if(what==Journal.MODE_NAMES) {
					maxStr=maxStr+", "+category;
				}
				else {
					maxStr=maxStr+", "+name;
				}
			}
			if(ball<min) {
				min=ball;
				if(what==Journal.MODE_NAMES) {
					minStr=category;
				}
				else {
					minStr=name;
				}
			}
			else if(ball==min) {
				if(what==Journal.MODE_NAMES) {
					minStr=minStr+", "+category;
				}
				else {
					minStr=minStr+", "+name;
				}
			}
			average+=ball;
		}
		countItem=new StringItem("Количество:",""+count);
		// Needs at least one entry, since count is the divisor. For example, scores 4, 5, 5 sum to
		// 14, giving 1400/3 = 466, which is shown as 4.66.
		average=average*100/count;
		averageStr=average+""; // поскольку с дробными числами работать сложно, переведём её к строке и поставим точку перед последними двумя цифрами
		// Pads only to two digits, so an average of 0.05 becomes "05" and is shown as ".05" with
		// no leading zero.
		if(averageStr.length()<2) {
			averageStr="0"+averageStr;
		}
		averageItem=new StringItem("Среднее:",averageStr.substring(0,averageStr.length()-2)+"."+averageStr.substring(averageStr.length()-2));
		maxItem=new StringItem("Максимум:",""+max+" ("+maxStr+")");
		minItem=new StringItem("Минимум:",""+min+" ("+minStr+")");
		append(countItem);
		append(averageItem);
		append(maxItem);
		append(minItem);
		addCommand(cmdGo);		

		setCommandListener(this);
	}
	
	public void commandAction(Command c, Displayable d) {
		if(c==cmdGo) {
			dpy.setCurrent(prev);
		}
	}
}
