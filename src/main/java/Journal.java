import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Journal extends MIDlet implements CommandListener
{
    private static Display display = null;

    // хранилище счетчиков и названий разделов главного меню
    private recordStores rsMain = null;

    // размещение имен Ваших учащихся (только имен),
    // по одному в каждой записи RMS
    private recordStores rsNames = null;

    // размещение категорий
   private recordStores rsCategories = null;
   
   // хранилище оценок
   private recordStores rsBalls = null;

   // длина вводимой строки
   public static final int STR_LENGTH = 16;

   // общее количество имен (статистика)
   public int names = 0;

   // общее количество категорий (статистика)
   public int categories = 0;
   
   // общее количество оценок (статистика)
   public int balls = 0;
   
   // количество оценок в списке selectedList
   public int selectedBalls = 0;

   // форма сообщения об ошибке
   private errorForm er = null;

   // режимы работы
   public static final int MODE_MENU = 0;
   public static final int MODE_NAMES = 1;
   public static final int MODE_CATEGORIES = 2;
   public static final int MODE_BALLS1 = 3;
   public static final int MODE_BALLS2 = 4;
   public static final int MODE_BALLS = 5;
   private int mode = MODE_MENU;

   // выбор в главном меню
   private int selector = 0;

   // работаем с заменой
   private boolean eventReplace = false;

   // наименования главного меню (и режимов)
   public String namesStr = "Имена";
   public String categoriesStr = "Категории";
   public String ballsStr = "Оценки";
   private String mainMenuStr[] = {
	namesStr, categoriesStr, ballsStr,
	"Настройки", "О программе" };

   // наименование выборки "Все"
   public String allStr = "Все";

   // заголовок ошибки
   public String errorHdr = "Ошибка";

   // Выбранное имя категория и строка, соответствующая этому имени
   // и категории
   private String selectedName;
   private String selectedCategory;
   private String selectedString;
   
   // номер строки, соответствующей единице сортировки (имя+категория),
   // который выбран для замены
   private int selectedNumber = 0;

   // меню
   private Command cmdExit = new Command("Выход",Command.EXIT,0);
   private Command cmdMenu = new Command("Назад",Command.BACK,0);
   private Command cmdBalls = new Command("Выбрать",Command.ITEM,1);
   private Command cmdReport = new Command("Отчет",Command.ITEM,1);
   private Command cmdAdd = new Command("Добавить",Command.ITEM,1);
   private Command cmdChange = new Command("Изменить",Command.ITEM,1);
   private Command cmdDelete = new Command("Удалить",Command.ITEM,1);
   private Command cmdDeleteAll = new Command("Удалить все",Command.ITEM,1);
   private Command cmdSelect = new Command("Выбрать",Command.ITEM,1);
   private Command cmdShow = new Command("Смотреть",Command.ITEM,1);

   public List mainMenu = new List("Загрузка...",Choice.IMPLICIT,mainMenuStr,null);
   public List namesList = new List(namesStr,Choice.IMPLICIT);
   public List categoriesList = new List(categoriesStr,Choice.IMPLICIT);
   public List ballsList = new List(ballsStr,Choice.IMPLICIT);
   // List для формирования коллекции оценок, зависящих от выбранных единицы сортировки (пара имя+категория)
   public List selectedList = new List(ballsStr,Choice.IMPLICIT);

   // свои формы
   private optionsForm optionsForm;
   private alertForm alertForm;
   private reportForm reportForm;
   // показать информацию о баллах
   private showForm showForm;
   private Form inputForm = new Form("Редактор");
   // для ввода оценки
   private Form inputForm2 = new Form("Редактор");

   // меню для ввода
   private Command cmdBack = new Command("Назад",Command.BACK,0);
   private Command cmdGo = new Command("Ввод",Command.ITEM,1);
   
   private TextField input1 = new TextField("Значение:","",STR_LENGTH,TextField.ANY);
   private TextField input2 = new TextField("Значение:","",6,TextField.NUMERIC);

   // распарсенная строка "name, category: ball",
   // такое представление импользуем для хранения списка оценок
   public String name0;
   public String category0;
   public int ball0;

   public Journal()
   {
	mainMenu.setCommandListener(this);
   }

    public void startApp()
    {
	// on resume after pauseApp everything below is already set up
	if (rsMain != null)
	    return;
	display = Display.getDisplay(this);
	display.setCurrent(mainMenu);

	rsMain = new recordStores(display,"z_main",(STR_LENGTH*2));

	// Records 1 to 3 hold the three counts and records 4 to 6 the menu captions; a missing record
	// keeps the default.
	String str = rsMain.getRecord(1);
	if (str != null)
	    names = Integer.parseInt(str);
	str = rsMain.getRecord(2);
	if (str != null)
	    categories = Integer.parseInt(str);
		str = rsMain.getRecord(3);
	if (str != null)
	    balls = Integer.parseInt(str);
	str = rsMain.getRecord(4);
	if (str != null) 
	{
	    namesStr = str.trim();
	    mainMenu.set(0,namesStr,null);
	    namesList.setTitle(namesStr);
	}
	str = rsMain.getRecord(5);
	if (str != null)
	{
	    categoriesStr = str.trim();
	    mainMenu.set(1,categoriesStr,null);
	    categoriesList.setTitle(categoriesStr);
	}
	str = rsMain.getRecord(6);
	if (str != null)
	{
	    ballsStr = str.trim();
	    mainMenu.set(2,ballsStr,null);
	    selectedList.setTitle(ballsStr);
	}

	// заполним List names, создав и открыв RecordStore
	// (учитываем только прочитанные записи)
	rsNames = new recordStores(display,"z_names",(STR_LENGTH*2));
	int i = 0, count = 0;
	String text = null;
	// Only records that read back as non-null are counted, so the count matches the list even if
	// the store holds fewer records than the saved count.
	if (rsNames != null)
	    for (i = 0; i < names; i++)
		if ((text = rsNames.getRecord(i+1)) != null)
		{
		    namesList.append(text,null);
		    count++;
		}
	names = count;

	// заполним List categories, создав и открыв RecordStore
	rsCategories = new recordStores(display,"z_categories",(STR_LENGTH*2));
	i = 0;
	count = 0;
	text = null;
	if (rsCategories != null)
	    for (i = 0; i < categories; i++)
		if ((text = rsCategories.getRecord(i+1)) != null)
		{
		    categoriesList.append(text,null);
		    count++;
		}
	categories = count;

	// заполним List balls, создав и открыв RecordStore
	rsBalls = new recordStores(display,"z_balls",(STR_LENGTH*2*3));
	i = 0;
	count = 0;
	text = null;
	if (rsBalls != null)
	    for (i = 0; i < balls; i++)
		if ((text = rsBalls.getRecord(i+1)) != null)
		{
		    ballsList.append(text,null);
		    count++;
		}
	balls = count;

	mainMenu.addCommand(cmdExit);

	// для списка names
	namesList.addCommand(cmdMenu);
	namesList.addCommand(cmdBalls);
	namesList.addCommand(cmdReport);
	namesList.addCommand(cmdAdd);
	namesList.addCommand(cmdChange);
	namesList.addCommand(cmdDelete);
	namesList.addCommand(cmdDeleteAll);
	namesList.setCommandListener(this);

	// для списка categories
	categoriesList.addCommand(cmdMenu);
	categoriesList.addCommand(cmdBalls);
	categoriesList.addCommand(cmdReport); 
	categoriesList.addCommand(cmdAdd);
	categoriesList.addCommand(cmdChange);
	categoriesList.addCommand(cmdDelete);
	categoriesList.addCommand(cmdDeleteAll);
	categoriesList.setCommandListener(this);

	// для списка selected
	selectedList.addCommand(cmdMenu);
	selectedList.addCommand(cmdShow);
	selectedList.addCommand(cmdChange);
	selectedList.addCommand(cmdDelete);
	selectedList.setCommandListener(this);

	// ввод имен и категорий
	inputForm.append(input1);
	inputForm.addCommand(cmdBack);
	inputForm.addCommand(cmdGo);
	inputForm.setCommandListener(this);

	// ввод балла
	inputForm2.append(input2);
	inputForm2.addCommand(cmdBack);
	inputForm2.addCommand(cmdGo);
	inputForm2.setCommandListener(this);

	// переставим указатель main() на
	// баллы, если определены имена и категории
	if (names > 0 && categories > 0)
	    mainMenu.setSelectedIndex(2,true); 

	// установка заголовка
	mainMenu.setTitle("Мой Журнал");
    }

    public void pauseApp()
    {
    }

    /**
     * Counts are written before the lists, and each list writes exactly count rows from index 0,
     * so startApp reads back the same number of rows.
     */
    public void destroyApp(boolean unconditional) throws MIDletStateChangeException
    {
	// сохраним количество записей
	rsMain.setRecord(1,""+names);
	rsMain.setRecord(2,""+categories);
	rsMain.setRecord(3,""+balls);
	// сохраним описание
	rsMain.setRecord(4,namesStr);
	rsMain.setRecord(5,categoriesStr);
	rsMain.setRecord(6,ballsStr);
	rsMain.closeRecords();

	// сохранение списка names
	for (int i = 0; i < names; i++)
	    rsNames.setRecord(i+1,namesList.getString(i));
	rsNames.closeRecords();
	// сохранение списка categories
	for (int i = 0; i < categories; i++)
	    rsCategories.setRecord(i+1,categoriesList.getString(i));
	rsCategories.closeRecords();
	// сохранение списка balls
	for (int i = 0; i < balls; i++)
	    rsBalls.setRecord(i+1,ballsList.getString(i));
	rsBalls.closeRecords();

	// закроем MIDlet
	notifyDestroyed();
    }

    /**
     * Comparison ignores leading and trailing spaces on both sides.
     */
    public boolean check(List list, String str)
    {
	for (int i = 0; i < list.size(); i++)
	    if (list.getString(i).trim().compareTo(str.trim()) == 0)
		return true;
	return false;
    }

    // восставливает команды List Имен (неважно, был он изменен или нет)
    private void restoreNamesList()
    {
	// возвращаем команды
	namesList.removeCommand(cmdSelect);
	namesList.addCommand(cmdBalls);
	namesList.addCommand(cmdReport);
	namesList.addCommand(cmdAdd);
	namesList.addCommand(cmdChange);
	namesList.addCommand(cmdDelete);
	namesList.addCommand(cmdDeleteAll);
	// удаляем элемент "Все", если он есть
	if (namesList.size() > 0)
	    if (namesList.getString(0).compareTo(allStr) == 0)
		namesList.delete(0);
    }

    // восставливает команды List Категорий (неважно, был он изменен или нет)
    private void restoreCategoriesList()
    {
	// возвращаем команды
	categoriesList.removeCommand(cmdSelect);
	categoriesList.addCommand(cmdBalls);
	categoriesList.addCommand(cmdReport);
	categoriesList.addCommand(cmdAdd);
	categoriesList.addCommand(cmdChange);
	categoriesList.addCommand(cmdDelete);
	categoriesList.addCommand(cmdDeleteAll);
	// удаляем элемент "Все", если он есть
	if (categoriesList.size() > 0)
	    if (categoriesList.getString(0).compareTo(allStr) == 0)
		categoriesList.delete(0);
    }

    // замена или добавление
    private int changeList(List list, int count, String listLabel, int kID)
    {
	String dop = null;
	er = new errorForm(display,errorHdr);

	// введенное значение
	dop = input1.getString().trim();
	if (dop.compareTo("") == 0)
	{
	    er.show("Поле должно быть заполнено непустой строкой!");
	}
	else
	if (dop.compareTo(allStr) == 0)
	{
	    er.show("Извините, поле заполнено зарезервированным словом "+allStr);
	}
	else
	if (kID == MODE_CATEGORIES && dop.indexOf(',') >= 0)
	{
	    er.show("Извините, поле не может содержать запятую");
	}
	else
	if (check(list,dop) == true)
	{
	    // предупреждение о существовании записи
	    er.show(dop+" уже есть в списке "+listLabel);
	}
	else
	{
	    int j = 0, k = 0, m = list.getSelectedIndex();
	    
	    // Ball rows are rewritten before the list changes, while m still points at the old text
	    // being replaced.
	    if (eventReplace == true)
	    {
		// заменим во всех строках коллекции balls
		// прежнее значение строки № m новым, не изменяя оценки;
		// вызываем метод замены имен (kID = 1) или категорий (kID = 2)
		changeBalls(kID,list.getString(m),dop);
	    }

	    // если список пуст
	    if (count == 0)
	    {
		list.append(dop,null);
		count = 1;
		k = 0;
	    }
	    else
	    {
		// упорядочиваем запись по алфавиту, располагая её до первой строки, бОльшей введенной
		// (всегда обновляем j)
		for (j = 0; j < count; j++)
		    if (dop.compareTo(list.getString(j).trim()) <= 0)
			break;

		if (eventReplace == false)
		{
		    if (j < count)
		    {
			list.insert(j,dop,null);
		    }
		    else
			list.append(dop,null);
		}
		else
		{
		    // On replace, the old row at m is removed before the new one is inserted; when j is
		    // past m the rows have shifted left by one, hence the decrement.
		    if (j != m)
		    {
			// удалим заменяемый элемент
			list.delete(m);

			// место вставки за концом списка
			if (j == count)
			{
			    // добавляем в конец
			    list.append(dop,null);
			}
			else
			    // после удаления элементы за m сдвинулись,
			    // поэтому место вставки за ним уменьшаем на единицу
			    {
				// Example: rows a,c,e with m=0 replaced by "d" gives j=2; after deleting row 0 the
				// slot before "e" is index 1.
				if (j > m)
				    j--;

				list.insert(j,dop,null);
			    }
		    }
		    else
			// ставим на место
			list.set(j,dop,null);
		}
		// A replace keeps the row count; only an add grows it.
		if (eventReplace == false)
		    count++;
	    }

	    // "установка" на новый элемент
	    if (j < 0)
		k = 0;
	    else
	    if (j > list.size()-1)
		k = list.size()-1;
	    else
		k = j;
	    list.setSelectedIndex(k,true);

	    display.setCurrent(list);
	}
	// The caller stores the result as the new count, so on any rejected input the old count comes
	// back unchanged.
	return count;
    }

    // получим значения из распарсенной строки, переменные name0, category0, ball0
    public void get0(String str)
    {
	int i1, i2;
	// Entries have the form "name, category: ball"; the last comma and the last colon split them,
	// so a name may hold commas but a category must hold no comma. Example "Ann, Math: 5" gives
	// i1=3, i2=9, name "Ann", category "Math", ball 5.
	i1 = str.lastIndexOf(',');
	name0 = str.substring(0,i1);
	i2 = str.lastIndexOf(':');
	// The +2 skips the comma or colon and the single space that every writer of this format puts
	// after it.
	category0 = str.substring(i1+2,i2);
	// A non-numeric tail throws NumberFormatException; an empty ball is refused on input.
	ball0 = Integer.parseInt(str.substring(i2+2));
    }

    // метод
    // возвращает количество строк в selectedList, формирует selectedList
    public int getSelectedList()
    {
	String str;
	int i, k;

	// The balls counter is reset from the list itself before filtering.
	balls = ballsList.size();
	// очистка selectedList
	while (true)
	{
	    k = selectedList.size();
	    if (k > 0)
		selectedList.delete(0);
	    else
		break;
	}

	for (i = 0; i < balls; i++)
	{
	    str = ballsList.getString(i);
	    // выделяем name0 и category0
	    get0(str);

	    // формируем коллекцию selected (независимо от mode по name0 и category0)
	    if (selectedName.compareTo(allStr) == 0)
	    {
		// вывод всех имен, в зависимости от категорий
		if (selectedCategory.compareTo(allStr) == 0)
		{
		    selectedList.append(str,null);
		}
		else
		if (selectedCategory.compareTo(category0) == 0)
		{
		    selectedList.append(str,null);
		}
	    }
	    else
	    if (selectedName.compareTo(name0) == 0)
	    {
		// вывод (1) всех категорий одного названия
		// (2) для одного и того же названия и категории
		if (selectedCategory.compareTo(allStr) == 0)
		{
		    selectedList.append(str,null);
		}
		else
		if (selectedCategory.compareTo(category0) == 0)
		{
		    selectedList.append(str,null);
		}
	    }
	}
	// возвращаем количество элементов списка selectedList
	return selectedList.size();
    }

    // удаляем все строки из коллекции balls,
    // относящиеся к удаленной строке из коллекции namesList (параметр kID = 1)
    // или categoriesList (параметр kID = 2),
    // либо одну строку, равную str (параметр kID = 5)
    private void deleteBalls(String str, int kID)
    {
	int m = 0;
	String strin = null;

	m = 0;
	// m moves forward only when nothing is deleted, because a delete shifts the next row into slot
	// m.
	while (true)
	{
	    // перебираем всю коллекцию оценок и удаляем все строки,
	    // в которых фигурирует искомое имя и/или категория
	    if (m < ballsList.size())
	    {
		strin = ballsList.getString(m);
		get0(strin);
		if (kID == MODE_NAMES && name0.compareTo(str) == 0)
		{
		    ballsList.delete(m);
		}
		else
		if (kID == MODE_CATEGORIES && category0.compareTo(str) == 0)
		{
		    ballsList.delete(m);
		}
		else
		if (kID == MODE_BALLS && ballsList.getString(m).compareTo(str) == 0)
		{
		    ballsList.delete(m);
		    // удалили оценку - выходим
		    break;
		}
		else
			m++;
	    }
	    else
		break;
	}

	// Keeps the balls counter in step after any number of deletions.
	balls = ballsList.size();
    }

    /**
     * The names or categories list is chosen by mode, and the matching balls are removed before
     * each row so that the rows and the balls stay consistent.
     */
    public void deleteAll()
    {
	int k = 0;
	// из главной формы удаляем все записи,
	// переходим на главное меню
	{
	    if (mode == MODE_NAMES)
	    {
		if (names > 0)
		{
		    while (true)
		    {
			k = namesList.size();
			if (k > 0)
			{
			    // прежде удаления фамилии удалим все
			    // связанный с ней строки из collection
			    // с оценками
			    deleteBalls(namesList.getString(0),MODE_NAMES);
			    namesList.delete(0);
			}
			else
			    break;
		    }
		    names = 0;
		}
	    }
	    else
	    if (mode == MODE_CATEGORIES)
	    {
		if (categories > 0)
		{
		    while (true)
		    {
			k = categoriesList.size();
			if (k > 0)	
			{
			    // прежде удаления подписи удалим все
			    // связанный с ней строки из collection
			    // с оценками
			    deleteBalls(categoriesList.getString(0),MODE_CATEGORIES);
			    categoriesList.delete(0);
			}
			else
			    break;
		    }
		    categories = 0;
		}
	    }
	    mode = MODE_MENU;
	    display.setCurrent(mainMenu);
	}
    }

   // метод замены имен и категорий во всех строках
   // списка ballsList
    private void changeBalls(int kID, String str, String str2)
    {
	int m;
	String strin, str3;

	m = 0;

	while (true)
	{
	    // Unlike deleteBalls, rows are only rewritten, never removed, so m always moves forward.
	    if (m < ballsList.size())
	    {
		strin = ballsList.getString(m);
		get0(strin);
		if (kID == MODE_NAMES && name0.compareTo(str) == 0)
		{
		    str3 = str2+", "+category0+": "+ball0;
		    ballsList.set(m,str3,null);
		}
		else
		if (kID == MODE_CATEGORIES && category0.compareTo(str) == 0)
		{
		    str3 = name0+", "+str2+": "+ball0;
		    ballsList.set(m,str3,null);
		}
		else
		if (kID == MODE_BALLS && ballsList.getString(m).compareTo(str) == 0)
		{
		    ballsList.set(m,str2,null);
		    // заменили одну оценку, как одну строку в selectedList - выходим
		    break;
		}
	    }
	    else
		break;
	    m++;
	}
    }

   // из списка namesList переход в список категорий categoriesList,
   // чтобы использовать его для формирования коллекции оценок
   // selected (set selectedName и selectedCategory)
    private void toBalls2()
    {
	int selectedIndex;

	// запоминаем имя
	selectedName = namesList.getString(namesList.getSelectedIndex());

	// возвращаем команды
	restoreNamesList();

	mode = MODE_BALLS2;
	// убираем команды редактирования списка
	categoriesList.removeCommand(cmdBalls);
	categoriesList.removeCommand(cmdReport);
	categoriesList.removeCommand(cmdAdd);
	categoriesList.removeCommand(cmdChange);
	categoriesList.removeCommand(cmdDelete);
	categoriesList.removeCommand(cmdDeleteAll);
	// добавляем только одну - выбрать
	categoriesList.addCommand(cmdSelect);
	
	// Inserting "Все" at 0 shifts every row down by one, so the old selection is moved to
	// selectedIndex+1.
	if (categories > 0)
	{
	    selectedIndex = categoriesList.getSelectedIndex();
	    categoriesList.insert(0,allStr,null);
	    categoriesList.setSelectedIndex(selectedIndex+1,true);
	}
	else
	    categoriesList.append(allStr,null);

	display.setCurrent(categoriesList);
    }

   // переключает с категорий на selected
    private void toSelected()
    {
	String label;

	// запоминаем название категории
	selectedCategory = categoriesList.getString(categoriesList.getSelectedIndex());

	restoreCategoriesList();

	// сформируем selectedList
	selectedBalls = getSelectedList();
	// если не пустой, переходим на него,
	// если пустой - на экран ввода оценки
	if (selectedBalls > 0)
	{
	    mode = MODE_BALLS;
	    display.setCurrent(selectedList);
	}
	else
	// если выбрано "Все" для имени или категории, ввод оценки невозможен
	if (selectedName.compareTo(allStr) == 0 || selectedCategory.compareTo(allStr) == 0)
	{
	    // сообщение, что данные не найдены,
	    // на основной форме
	    mode = MODE_MENU;
	    display.setCurrent(new Alert(errorHdr,"Нет ни одной записи для "+namesStr+"="+selectedName+" и "+
		categoriesStr+"="+selectedCategory,null,AlertType.ERROR),mainMenu);
	}
	else 
	{
	    // на форму ввода оценки для выбранных имени и категории
	    eventReplace = false;
	    input2.setString("");
	    label = "Ввод в "+ballsStr+" для "+namesStr+"="+selectedName+" и "+categoriesStr+"="+selectedCategory;
	    inputForm2.setTitle(label);
	    mode = MODE_BALLS;
	    display.setCurrent(inputForm2);
	}
    }

   // формируем форму ShowForm
    private void showBalls()
    {
	String str, label;
	int selectedIndex;

	selectedIndex = selectedList.getSelectedIndex();
	str = selectedList.getString(selectedIndex);

	label = selectedName+", "+selectedCategory;
	showForm = new showForm(this,label,str);
	display.setCurrent(showForm);
    }

   // переключает из списка имен на selected
   private void selectNames()
   {
	// проверяем не пустой ли список имен
	if (names > 0)
	{
	    // запоминаем выбранную строку
	    selectedName = namesList.getString(namesList.getSelectedIndex());
	    selectedCategory = allStr;
	    // сформируем selectedList
	    selectedBalls = getSelectedList();
	    // если не пустой, то переходим на него,
	    // если пустой, то сообщение, что балл
	    // с данным именем был не найден
	    if (selectedBalls > 0)
	    {
		mode = MODE_BALLS;
		display.setCurrent(selectedList);
	    }
	    else
	    {
		mode = MODE_NAMES;
		// сообщение, что данные не найдены,
		// с возвратом в список имен
		Alert alert = new Alert(errorHdr,"Нет ни одной записи для "+namesStr+"="+selectedName+" и "+
			categoriesStr+"="+selectedCategory,null,AlertType.ERROR);
		display.setCurrent(alert,namesList);
	    }
	}
	else
	{
	    er = new errorForm(display,errorHdr);
	    er.show("Нечего выбрать для формирования списка");
	}	
   }

   // переключает из списка категорий на selected
   private void selectCategories()
   {
	// проверяем не пустой ли список категорий
	if (categories > 0)
	{
	    selectedName = allStr;
	    // запоминаем выбранную строку
	    selectedCategory = categoriesList.getString(categoriesList.getSelectedIndex());
	    // сформируем selectedList
	    selectedBalls = getSelectedList();
	    // если не пустой, то переходим на него,
	    // если пустой, то сообщение, что балл
	    // с данной категорией не был найден
	    if (selectedBalls > 0)
	    {
		mode = MODE_BALLS;
		display.setCurrent(selectedList);
	    }
	    else
	    {
		mode = MODE_CATEGORIES;
		// сообщение, что данные не найдены,
		// с возвратом в список категорий
		Alert alert = new Alert(errorHdr,"Нет ни одной записи для "+namesStr+"="+selectedName+" и "+
			categoriesStr+"="+selectedCategory,null,AlertType.ERROR);
		display.setCurrent(alert,categoriesList);
	    }
	}
	else
	{
	    er = new errorForm(display,errorHdr);
	    er.show("Нечего выбрать для формирования списка");
	}	
   }

    public void commandAction(Command c, Displayable s)
    {
	if (c == cmdExit)
	{
	    try {
		destroyApp(false);
	    }
	    catch (MIDletStateChangeException e)
	    {
		mainMenu.setTitle("Выгружаюсь...");
		display.setCurrent(mainMenu);
	    }	
	}
	else
	if (c == cmdMenu)
	{
	    // возвращаем команды
	    if (mode == MODE_BALLS1)
		restoreNamesList();
	    else
	    if (mode == MODE_BALLS2)
		restoreCategoriesList();
	    mode = MODE_MENU;
	    display.setCurrent(mainMenu);
	}
	else
	// перейти в записи, выбранние единицей сортировки (имя или имя+категория), 
	// выбирается на предыдущем уровне (предыдущая выборка)
	if (c == cmdSelect)
	{
	    if (mode == MODE_BALLS1)
	    {
		toBalls2();
	    }
	    else
	    // из выборки в коллекцию оценок
	    if (mode == MODE_BALLS2)
	    {
		toSelected();
	    }
	}
	else
	// ввод в оценки
	if (c == cmdGo)
	{
	    if (mode == MODE_NAMES)
	    {
		names = changeList(namesList,names,namesStr,MODE_NAMES);
	    }
	    else
	    if (mode == MODE_CATEGORIES)
	    {
		categories = changeList(categoriesList,categories,categoriesStr,MODE_CATEGORIES);
	    }
	    else
	    if (mode == MODE_BALLS)
	    {
		String str, scores;

		scores = input2.getString().trim();
		if (scores.length() == 0)
		{
		    er = new errorForm(display,errorHdr);
		    er.show("Поле должно быть заполнено непустой строкой!");
		    return;
		}
		if (eventReplace == true)
		{
		    // замена баллов
		    str = selectedName+", "+selectedCategory+": "+scores;
		    // MODE_BALLS equals 5, so this picks the whole-row replace branch of changeBalls.
		    changeBalls(MODE_BALLS,selectedString,str);

		    // selectedNumber was saved with selectedString, since identical rows can exist and
		    // only the chosen position in selectedList is updated.
		    selectedList.set(selectedNumber,selectedName+", "+selectedCategory+": "+scores,null);
		}
		else
		{
		    // ввод баллов
		    ballsList.append(selectedName+", "+selectedCategory+": "+scores,null);
		    balls = ballsList.size();

		    selectedList.append(selectedName+", "+selectedCategory+": "+scores,null);
		    selectedBalls++;
		}

		// назад на экран selectedList
		display.setCurrent(selectedList);
	    }
	}
	else
	// возврат без ввода
	if (c == cmdBack)
	{
	    if (mode == MODE_NAMES)
	    {
		display.setCurrent(namesList); 
	    }
	    else
	    if (mode == MODE_CATEGORIES)
	    {
		display.setCurrent(categoriesList); 
	    }
	    else
	    if (mode == MODE_BALLS)
	    {
		// If the selection holds no balls, there is nothing to go back to, so the main menu is
		// shown.
		if (selectedBalls > 0)
		{
		    display.setCurrent(selectedList);
		}
		else
		{
		    mode = MODE_MENU;
		    display.setCurrent(mainMenu);
		}
	    }
	}
	else
	// переход к выборке по заданной в List единице сортировки
	if (c == cmdBalls)
	{
	    if (mode == MODE_NAMES)
	    {
		selectNames();   
	    }
	    else
	    if (mode == MODE_CATEGORIES)
	    {
		selectCategories();   
	    }
	}
	else
	// составление статистического отчета
	if (c == cmdReport)
	{
	    if (mode == MODE_NAMES && names > 0)
	    {
		// запоминаем выбранную строку
		selectedName = namesList.getString(namesList.getSelectedIndex());
		selectedCategory = allStr;
		// сформируем selectedList
		selectedBalls = getSelectedList();
		// если не пустой, то переходим на отчет,
		// если пустой, то сообщение, что балл
		// с данным именем не был найден
		if (selectedBalls > 0)
		{
		    // переходим на ReportForm
		    reportForm = new reportForm(this,"Отчет для "+namesStr+"="+selectedName,MODE_NAMES);
		    display.setCurrent(reportForm);
		}
		else
		{
		    mode = MODE_NAMES;
		    // сообщение, что данные не найдены,
		    // с возвратом в список имен
		    Alert alert = new Alert(errorHdr,"Нет ни одной записи для "+namesStr+"="+selectedName+" и "+
			categoriesStr+"="+selectedCategory,null,AlertType.ERROR);
		    display.setCurrent(alert,namesList);
		}
	    }
	    else
	    if (mode == MODE_CATEGORIES && categories > 0)
	    {
		selectedName = allStr;
		// запоминаем выбранную строку
		selectedCategory = categoriesList.getString(categoriesList.getSelectedIndex());
		// сформируем selectedList
		selectedBalls = getSelectedList();
		// если не пустой, то переходим на отчет,
		// если пустой, то сообщение, что балл
		// с данной категорией не был найден
		if (selectedBalls > 0)
		{
		    // переходим на ReportForm
		    reportForm = new reportForm(this,"Отчет для "+categoriesStr+"="+selectedCategory,MODE_CATEGORIES);
		    display.setCurrent(reportForm);
		}
		else
		{
		    mode = MODE_CATEGORIES;
		    // сообщение, что данные не найдены,
		    // с возвратом в список категорий
		    Alert alert = new Alert(errorHdr,"Нет ни одной записи для "+namesStr+"="+selectedName+" и "+
			categoriesStr+"="+selectedCategory,null,AlertType.ERROR);
		    display.setCurrent(alert,categoriesList);
		}
	    }
	    else
	    {
		er = new errorForm(display,errorHdr);
		er.show("Нечего выбрать для отчета");
	    }	
	}
	else
	// корректировка имени или категории в списке,
	// если он не пуст
	if (c == cmdChange)
	{
	    String str = ""; 
	    // корректировка
	    eventReplace = true;
	    if (mode == MODE_NAMES && names > 0)
	    {
		inputForm.setTitle("Редактировать в "+namesStr);
		int i = namesList.getSelectedIndex();
		str = namesList.getString(i);
		input1.setString(str);
		display.setCurrent(inputForm);
	    }
	    else
	    if (mode == MODE_CATEGORIES && categories > 0)
	    {
		inputForm.setTitle("Редактировать в "+categoriesStr);
		int i = categoriesList.getSelectedIndex();
		str = categoriesList.getString(i);
		input1.setString(str);
		display.setCurrent(inputForm);
	    }
	    else
	    if (mode == MODE_BALLS && selectedBalls > 0)
	    {
		// ручная корректировка оценки;
		// запоминаем и саму строку в selectedList, и её номер,
		// так как в коллекции могут оказаться одинаковые строки

		int i = selectedList.getSelectedIndex();
		str = selectedList.getString(i);
		get0(str);
		inputForm2.setTitle("Редактировать "+ballsStr+" для "+namesStr+"="+name0+" и "+categoriesStr+"="+category0);
		selectedString = str;
		selectedName = name0;
		selectedCategory = category0;
		selectedNumber = i;
		str = ""+ball0;
		input2.setString(str);
		display.setCurrent(inputForm2);
	    }
	}
	else
	// добавление в список имени или категории,
	// где бы он ни находился
	if (c == cmdAdd)
	{
	    boolean call = false;
	    eventReplace = false;

	    if (mode == MODE_NAMES)
	    {
		call = true;
		inputForm.setTitle("Добавить в "+namesStr);
	    }
	    else
	    if (mode == MODE_CATEGORIES)
	    {    
		call = true;
		inputForm.setTitle("Добавить в "+categoriesStr);
	    }

	    input1.setString("");

	    if (call == true)
		display.setCurrent(inputForm);
	}
	else
	// просмотр оценки со всей информацией со списка selectedList
	if (c == cmdShow)
	{
	    // перейдем на ShowForm не меняя mode
	    showBalls();
	}
	else
	// в списке баллов удаляем множество строк,
	// если они принадлежат удаленному имени и/или категории в списке баллов
	if (c == cmdDelete)
	{
	    if (mode == MODE_NAMES && names > 0)
	    {
		int i = namesList.getSelectedIndex();
		deleteBalls(namesList.getString(i),MODE_NAMES);
		namesList.delete(i);
		names--;
		// When the last item goes, the view falls back to the main menu because an empty list has
		// no selection to act on.
		if (names == 0)
		{
		    mode = MODE_MENU;
		    display.setCurrent(mainMenu);
		}
		else
		    display.setCurrent(namesList);
	    }
	    else
	    if (mode == MODE_CATEGORIES && categories > 0)
	    {
		int i = categoriesList.getSelectedIndex();
		deleteBalls(categoriesList.getString(i),MODE_CATEGORIES);
		categoriesList.delete(i);
		categories--;
		if (categories == 0)
		{
		    mode = MODE_MENU;
		    display.setCurrent(mainMenu);
		}
		else
		    display.setCurrent(categoriesList);
	    }
	    else
	    if (mode == MODE_BALLS && selectedBalls > 0)
	    {
		int i = selectedList.getSelectedIndex();
		// Only one matching ball row is removed, in step with the single row deleted from
		// selectedList.
		deleteBalls(selectedList.getString(i),MODE_BALLS);
		selectedList.delete(i);
		selectedBalls--;
		if (selectedBalls == 0)
		{
		    mode = MODE_MENU;
		    display.setCurrent(mainMenu);
		}
		else
		    display.setCurrent(selectedList);
	    }
	}
	else
	// запрос подтверждения удаления всех записей
	if (c == cmdDeleteAll)
	{
	    alertForm = new alertForm(this,"Внимание!");
	    alertForm.show("Вы действительно хотите удалить все записи?");
	}
	else
	// выбор в списке
	if (c == List.SELECT_COMMAND)
	{
	    // выбор из главного меню
	    if (mode == MODE_MENU)
	    {
		selector = mainMenu.getSelectedIndex();
		// Cases follow the order of mainMenuStr: names, categories, balls, settings, about.
		switch (selector)
		{
		    case 0:
			mode = MODE_NAMES;
			display.setCurrent(namesList);
			break;
		    case 1:
			mode = MODE_CATEGORIES;
			display.setCurrent(categoriesList);
			break;
		    case 2:
			mode = MODE_BALLS1;
			// отключаем ненужные команды в namesList
	    		namesList.removeCommand(cmdBalls);
	    		namesList.removeCommand(cmdReport);
	    		namesList.removeCommand(cmdAdd);
	    		namesList.removeCommand(cmdChange);
	    		namesList.removeCommand(cmdDelete);
	    		namesList.removeCommand(cmdDeleteAll);
			// добавляем только одну - выбрать
			namesList.addCommand(cmdSelect);

			// The selection is kept by shifting it one place past the inserted "Все" row.
			if (names > 0)
			{
			    // поместим в начало namesList строку allStr,
			    // сохранив выбранный элемент
			    int m = namesList.getSelectedIndex();
			    namesList.insert(0,allStr,null);
			    namesList.setSelectedIndex(m+1,true);
			}
			else
			    namesList.append(allStr,null);
	
			display.setCurrent(namesList);
			break;
		    case 3:
		    	// настройки
		    	optionsForm = new optionsForm(this,mainMenuStr[3]);
		    	display.setCurrent(optionsForm);
		    	break;
		    case 4:
			er = new errorForm(display,"О программе"); 
			String str="Приложение \"Мой журнал\" позволяет численно оценивать множество объектов по множеству категорий. Например, объектами могут быть Ваши учащиеся, категориями - сдаваемые ими предметы или темы, а оценками - полученные баллы, или объектами могут быть Ваши девушки, категориями - их антропометрические показатели, оценками - значения этих показателей в сантиметрах, и так до бесконечности :-)\nИмена - поддерживает редактируемый список имен объектов. Пункт меню Выбрать позволяет посмотреть все записи по данному имени, пункт Отчет дополнительно формирует статистический отчет по имени.\nКатегории - поддерживает редактируемый список категорий, к которым относятся оценки объектов. Также действуют пункты Выбрать и Отчет по категории.\nОценки - позволяет выбрать Имя (можно Все), затем Категорию (также можно Все), затем показывает (при отсутствии - предлагает ввести) оценку. Однажды введенные оценки можно изменять или удалять.\nНастройки - в этом разделе можно назвать по-другому Имена, Категории и Оценки, если мои названия Вам не нравятся.\nЕсли идея приложения Вам понравилась - напишите, как Вы видите его развитие.\n(С) Автор, author@journal.example, 2005";
			er.show(str);
			break;
		}
	    }
	    else
	    // выбор из списка
	    if (mode == MODE_NAMES)
	    {
		selectNames();
	    }
	    else
	    if (mode == MODE_CATEGORIES)
	    {
		selectCategories();
	    }
	    else
	    if (mode == MODE_BALLS1)
	    {
		toBalls2();
	    }
	    else
	    if (mode == MODE_BALLS2)
	    {
		toSelected();
	    }
	    else
	    if (mode == MODE_BALLS)
	    {
		showBalls();
	    }
	}
    }
}
