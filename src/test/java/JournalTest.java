/*
 * Starts the Journal MIDlet headless in MicroEmulator and drives it only through its public
 * screens: rows are selected on Lists, commands are fired by label, and text fields are filled
 * before each step. Every step ends by waiting for the screen with an expected title, so a wrong
 * branch fails quickly with that screen's title and contents. text() flattens any screen into one
 * string, and the tests compare against that. Each test gets a new run from setUp, and the last
 * test restarts the MIDlet over file-backed RMS to check what survives an exit.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

// Runs the MIDlet Journal in MicroEmulator and works it the way a user does.
public class JournalTest {
	static final String MENU = "Мой Журнал";

	static DisplayAccess da() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	// waits (bounded) until the screen titled title is current
	static Displayable screen(String title) throws InterruptedException {
		Displayable d = null;
		for (int i = 0; i < 200; i++) {
			// The MIDlet access is null until the emulator has started the MIDlet, so the check
			// prevents a NullPointerException while polling during startup.
			d = MIDletBridge.getMIDletAccess() == null ? null : da().getCurrent();
			if (d != null && title.equals(d.getTitle()))
				return d;
			// 200 polls of 25 ms bound each wait at roughly five seconds.
			Thread.sleep(25);
		}
		fail("expected screen " + title + ", got " + (d == null ? null : d.getTitle() + ": " + text(d)));
		// fail throws, so this return only satisfies the compiler.
		return null;
	}

	static void fire(String label) {
		Displayable d = da().getCurrent();
		// Sends the command straight to the MIDlet's listener with the current screen as source,
		// without going through any soft key. The first command whose label matches is used.
		for (Object ui : da().getCurrentUI().getCommandsUI()) {
			Command c = ((CommandUI) ui).getCommand();
			if (c.getLabel().equals(label)) {
				da().commandAction(c, d);
				return;
			}
		}
		fail("no command " + label + " on " + d.getTitle());
	}

	// selects the row on the current list
	static List mark(String row) {
		List l = (List) da().getCurrent();
		// indexOf gives -1 for a missing row, and the assertion turns that into a failure showing
		// every row.
		int i = Arrays.asList(rows(l)).indexOf(row);
		assertTrue(row + " not in " + text(l), i >= 0);
		l.setSelectedIndex(i, true);
		return l;
	}

	static void pick(String row) {
		// The MIDlet receives SELECT_COMMAND for the marked row, as it does when a user picks an
		// item from an implicit List.
		da().commandAction(List.SELECT_COMMAND, mark(row));
	}

	// picks a row, waits for the screen it leads to, and so on in pairs; gives the last screen
	static Displayable walk(String... steps) throws InterruptedException {
		Displayable d = null;
		// Steps must come in row/title pairs. With an odd count, the last pick runs and then
		// steps[i + 1] is out of bounds.
		for (int i = 0; i < steps.length; i += 2) {
			pick(steps[i]);
			d = screen(steps[i + 1]);
		}
		return d;
	}

	static void back() throws InterruptedException {
		// The helper relies on Назад from a section list returning to the main menu.
		fire("Назад");
		screen(MENU);
	}

	// fills the text fields of the current form in order
	static void type(String... values) {
		// Value i goes into item i, so the form's first values.length items must be TextFields in
		// that order. Any other item throws ClassCastException.
		Form f = (Form) da().getCurrent();
		for (int i = 0; i < values.length; i++)
			((TextField) f.get(i)).setString(values[i]);
	}

	static String[] rows(List l) {
		String[] r = new String[l.size()];
		for (int i = 0; i < r.length; i++)
			r[i] = l.getString(i);
		return r;
	}

	/**
	 * An Alert gives its plain string and a List gives its rows joined by '|'. A Form gives each
	 * item's label and text, each followed by '|', so a form with label "Значение:" and field "5"
	 * becomes "Значение:5|". This is how tests tell screens apart: an error that ends in '|' is a
	 * Form, one without it is an Alert.
	 */
	static String text(Displayable d) {
		if (d instanceof Alert)
			return ((Alert) d).getString();
		if (d instanceof List)
			return String.join("|", rows((List) d));
		StringBuilder s = new StringBuilder();
		Form f = (Form) d;
		for (int i = 0; i < f.size(); i++) {
			Item it = f.get(i);
			s.append(it.getLabel()).append(it instanceof StringItem ? ((StringItem) it).getText() : ((TextField) it).getString()).append('|');
		}
		return s.toString();
	}

	static void start(String... args) throws Exception {
		// copyOf pads with two nulls, which are then filled. For example, start("--rms", "file")
		// passes --rms, file, --usesystemclassloader, Journal.
		String[] a = Arrays.copyOf(args, args.length + 2);
		a[args.length] = "--usesystemclassloader";
		a[args.length + 1] = "Journal";
		Headless.main(a);
		screen(MENU);
	}

	@Before
	public void setUp() throws Exception {
		start();
	}

	// from the main menu: adds each value to the list in the menu's row, back to the menu
	static void add(String row, String... values) throws Exception {
		// A section's list has the same title as its menu row.
		walk(row, row);
		for (String v : values) {
			fire("Добавить");
			screen("Добавить в " + row);
			type(v);
			fire("Ввод");
			screen(row);
		}
		back();
	}

	// from the main menu: Оценки, name, category, a new score, back to the menu; gives the list shown
	static String score(String name, String category, String ball) throws Exception {
		// For Иванов and Алгебра the last screen is "Ввод в Оценки для Имена=Иванов и
		// Категории=Алгебра". Picking a name row leads to the category list, and picking a
		// category leads to the input form.
		walk("Оценки", "Имена", name, "Категории", category, "Ввод в Оценки для Имена=" + name + " и Категории=" + category);
		type(ball);
		fire("Ввод");
		String s = text(screen("Оценки"));
		back();
		return s;
	}

	// from the main menu: the scores chosen by Выбрать on a row of Имена or Категории
	static String selected(String list, String row) throws Exception {
		// Picking a row on a section list leads to the Оценки list of that row's scores.
		String s = text(walk(list, list, row, "Оценки"));
		back();
		return s;
	}

	@Test
	public void startShowsMainMenu() throws Exception {
		assertEquals("Имена|Категории|Оценки|Настройки|О программе", text(screen(MENU)));
		add("Имена", "Иванов");
		walk("Имена", "Имена");
		// what the emulator does when its window is minimized and restored
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		assertEquals("Иванов", text(screen("Имена")));
		back();
		fire("Выход");
	}

	@Test
	public void namesAreSortedAndBadValuesRefused() throws Exception {
		// Entered as Петров then Иванов, the names must come back sorted.
		add("Имена", "Петров", "Иванов");
		assertEquals("Иванов|Петров", text(walk("Имена", "Имена")));
		fire("Добавить");
		// A value of blanks only is refused. So is " Петров ", which counts as a duplicate once
		// trimmed. After OK, the add form returns still holding the refused text.
		String[][] bad = { { "  ", "Поле должно быть заполнено непустой строкой!" },
				{ "Все", "Извините, поле заполнено зарезервированным словом Все" },
				{ " Петров ", "Петров уже есть в списке Имена" } };
		for (String[] b : bad) {
			screen("Добавить в Имена");
			type(b[0]);
			fire("Ввод");
			assertEquals(b[1] + "|", text(screen("Ошибка")));
			fire("OK");
			assertEquals("Значение:" + b[0] + "|", text(screen("Добавить в Имена")));
		}
		fire("Назад");
		assertEquals("Иванов|Петров", text(screen("Имена")));
	}

	@Test
	public void nameEditAndDeleteCarryToScores() throws Exception {
		add("Имена", "Иванов", "Петров");
		add("Категории", "Алгебра");
		score("Иванов", "Алгебра", "5");
		score("Петров", "Алгебра", "4");
		walk("Имена", "Имена");
		mark("Иванов");
		fire("Изменить");
		assertEquals("Значение:Иванов|", text(screen("Редактировать в Имена")));
		type("Сидоров");
		fire("Ввод");
		List names = (List) screen("Имена");
		assertEquals("Петров|Сидоров", text(names));
		// After the rename the list is re-sorted, and the selection follows the renamed entry to
		// index 1.
		assertEquals(1, names.getSelectedIndex());
		back();
		// The score rows keep their entry order while showing the new name.
		assertEquals("Сидоров, Алгебра: 5|Петров, Алгебра: 4", selected("Категории", "Алгебра"));
		walk("Имена", "Имена");
		// The assertion shows that Удалить here removes Сидоров, and the next check shows its
		// score is removed as well.
		fire("Удалить");
		assertEquals("Петров", text(screen("Имена")));
		back();
		assertEquals("Петров, Алгебра: 4", selected("Категории", "Алгебра"));
	}

	@Test
	public void categoryEditAndDeleteCarryToScores() throws Exception {
		add("Имена", "Иванов");
		add("Категории", "Алгебра", "Физика");
		score("Иванов", "Алгебра", "5");
		score("Иванов", "Физика", "3");
		walk("Категории", "Категории");
		mark("Алгебра");
		fire("Изменить");
		screen("Редактировать в Категории");
		type("Химия");
		fire("Ввод");
		assertEquals("Физика|Химия", text(screen("Категории")));
		back();
		assertEquals("Иванов, Химия: 5|Иванов, Физика: 3", selected("Имена", "Иванов"));
		walk("Категории", "Категории");
		mark("Физика");
		fire("Удалить");
		assertEquals("Химия", text(screen("Категории")));
		back();
		assertEquals("Иванов, Химия: 5", selected("Имена", "Иванов"));
	}

	@Test
	public void deleteAllAsksFirst() throws Exception {
		add("Имена", "Иванов", "Петров");
		add("Категории", "Алгебра");
		score("Иванов", "Алгебра", "5");
		walk("Имена", "Имена");
		fire("Удалить все");
		assertEquals("Вы действительно хотите удалить все записи?|", text(screen("Внимание!")));
		// Отмена returns to the list untouched. OK empties it and goes to the main menu.
		fire("Отмена");
		screen("Имена");
		fire("Удалить все");
		screen("Внимание!");
		fire("OK");
		screen(MENU);
		assertEquals("", text(walk("Имена", "Имена")));
		back();
		// With no scores left, choosing Все for both goes to an Alert, since its text has no
		// trailing '|'.
		walk("Оценки", "Имена", "Все", "Категории", "Все", "Ошибка");
		assertEquals("Нет ни одной записи для Имена=Все и Категории=Все", text(da().getCurrent()));
	}

	@Test
	public void selectAndReportWithNothingToShow() throws Exception {
		walk("Имена", "Имена");
		for (String[] c : new String[][] { { "Выбрать", "Нечего выбрать для формирования списка|" },
				{ "Отчет", "Нечего выбрать для отчета|" } }) {
			fire(c[0]);
			assertEquals(c[1], text(screen("Ошибка")));
			fire("OK");
			screen("Имена");
		}
		back();
		add("Имена", "Иванов");
		add("Категории", "Алгебра");
		// Each section has one entry but no scores, so each error must name the other section as
		// Все.
		for (String[] l : new String[][] { { "Имена", "Иванов", "Категории=Все" }, { "Категории", "Алгебра", "Имена=Все" } })
			for (String c : new String[] { "Выбрать", "Отчет" }) {
				walk(l[0], l[0]);
				fire(c);
				String a = text(screen("Ошибка"));
				assertTrue(a, a.startsWith("Нет ни одной записи для ") && a.contains(l[2]));
				fire("OK");
				screen(l[0]);
				back();
			}
	}

	@Test
	public void reportsByNameAndCategory() throws Exception {
		add("Имена", "Иванов", "Петров");
		add("Категории", "Алгебра", "Физика");
		score("Иванов", "Алгебра", "5");
		score("Иванов", "Физика", "4");
		score("Петров", "Алгебра", "5");
		String[][] reports = {
				{ "Имена", "Иванов", "Имена:Иванов|Алгебра:5|Физика:4|Количество:2|Среднее:4.50|Максимум:5 (Алгебра)|Минимум:4 (Физика)|" },
				{ "Категории", "Алгебра", "Категории:Алгебра|Иванов:5|Петров:5|Количество:2|Среднее:5.00|Максимум:5 (Иванов, Петров)|Минимум:5 (Иванов, Петров)|" } };
		for (String[] r : reports) {
			walk(r[0], r[0]);
			mark(r[1]);
			fire("Отчет");
			assertEquals(r[2], text(screen("Отчет для " + r[0] + "=" + r[1])));
			fire("\u041e\u041a");
			screen(r[0]);
			back();
		}
	}

	@Test
	public void scoresAreEnteredShownChangedAndDeleted() throws Exception {
		add("Имена", "Иванов");
		add("Категории", "Алгебра");
		String input = "Ввод в Оценки для Имена=Иванов и Категории=Алгебра";
		walk("Оценки", "Имена", "Иванов", "Категории", "Алгебра", input);
		// Ввод with the score field left empty is refused before anything is stored.
		fire("Ввод");
		assertEquals("Поле должно быть заполнено непустой строкой!|", text(screen("Ошибка")));
		fire("OK");
		screen(input);
		type("5");
		fire("Ввод");
		screen("Оценки");
		fire("Смотреть");
		assertEquals("Имена: Иванов|Категории: Алгебра|Оценки: 5|", text(screen("Иванов, Алгебра")));
		fire("OK");
		screen("Оценки");
		fire("Изменить");
		assertEquals("Значение:5|", text(screen("Редактировать Оценки для Имена=Иванов и Категории=Алгебра")));
		type("3");
		fire("Ввод");
		assertEquals("Иванов, Алгебра: 3", text(screen("Оценки")));
		back();
		assertEquals("Иванов, Алгебра: 3", selected("Категории", "Алгебра"));
		// Удалить on the Все/Все score list returns to the menu. The final check confirms that no
		// scores remain.
		walk("Оценки", "Имена", "Все", "Категории", "Все", "Оценки");
		fire("Удалить");
		screen(MENU);
		walk("Имена", "Имена");
		fire("Выбрать");
		assertTrue(text(screen("Ошибка")).startsWith("Нет ни одной записи"));
	}

	@Test
	public void scoresOfADeletedNameDoNotComeBack() throws Exception {
		add("Имена", "Иванов");
		add("Категории", "Алгебра");
		score("Иванов", "Алгебра", "5");
		walk("Имена", "Имена");
		fire("Удалить");
		screen(MENU);
		add("Имена", "Петров");
		// The new name's score list shows only its own score, not the score of the deleted Иванов.
		assertEquals("Петров, Алгебра: 4", score("Петров", "Алгебра", "4"));
	}

	@Test
	public void settingsRenameSectionsAndRefuseBadNames() throws Exception {
		walk("Настройки", "Настройки");
		String[][] bad = { { "", "Категории", "Оценки", "Все поля должны быть заполнены непустыми строками!|" },
				{ "Ученики", "Ученики ", "Баллы", "Два и более полей не могут одинаково называться!|" } };
		for (String[] b : bad) {
			type(b[0], b[1], b[2]);
			fire("Ввод");
			assertEquals(b[3], text(screen("Ошибка")));
			fire("OK");
			screen("Настройки");
		}
		type("Ученики", "Предметы", "Баллы");
		fire("Ввод");
		// Saved names replace the first three menu rows, and the lists then open under those
		// titles.
		assertEquals("Ученики|Предметы|Баллы|Настройки|О программе", text(screen(MENU)));
		walk("Ученики", "Ученики");
		back();
		walk("Предметы", "Предметы");
	}

	@Test
	public void aboutShowsTextAndReturns() throws Exception {
		pick("О программе");
		assertTrue(text(screen("О программе")).startsWith("Приложение \"Мой журнал\" позволяет"));
		fire("OK");
		screen(MENU);
	}

	@Test
	public void exitKeepsListsScoresAndSectionNames() throws Exception {
		// A fresh home directory under target makes file-backed RMS start empty for this test and
		// not touch the user's real data.
		File home = Files.createTempDirectory(new File("target").toPath(), "home").toFile();
		System.setProperty("user.home", home.getPath());
		start("--rms", "file");
		add("Имена", "Иванов", "Петров");
		add("Категории", "Алгебра", "Физика");
		score("Петров", "Алгебра", "4");
		score("Иванов", "Физика", "3");
		walk("Настройки", "Настройки");
		type("Ученики", "Предметы", "Баллы");
		fire("Ввод");
		screen(MENU);
		fire("Выход");
		// The second start reads back what the first run stored in RMS before Выход.
		start("--rms", "file");
		List menu = (List) screen(MENU);
		assertEquals("Ученики|Предметы|Баллы|Настройки|О программе", text(menu));
		assertEquals(2, menu.getSelectedIndex());
		// the lists take the saved section names as titles too
		assertEquals("Иванов|Петров", text(walk("Ученики", "Ученики")));
		back();
		assertEquals("Алгебра|Физика", text(walk("Предметы", "Предметы")));
		back();
		// Scores are listed in entry order, using the saved names in every title along the path.
		assertEquals("Петров, Алгебра: 4|Иванов, Физика: 3", text(walk("Баллы", "Ученики", "Все", "Предметы", "Все", "Баллы")));
	}
}
