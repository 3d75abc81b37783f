import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

// хранилище RMS, каждая запись - одна строка в UTF-8
public class recordStores {
	private Display dpy;
	private RecordStore rs;
	// буфер под самую длинную запись
	private byte[] buf;

	/**
	 * Opens the store, creating it when missing. size is the largest record in bytes.
	 */
	public recordStores(Display dpy, String name, int size) {
		this.dpy=dpy;
		// A record longer than size makes getRecord throw, which raises the alert and returns
		// null.
		buf=new byte[size];
		try {
			// If opening fails, rs stays null and every later call fails into the alert too.
			rs=RecordStore.openRecordStore(name,true);
		}
		catch(Exception e) {
			error(e);
		}
	}

	/**
	 * A record the store doesn't hold gives null, with no message.
	 */
	public String getRecord(int id) {
		try {
			int len=rs.getRecord(id,buf,0);
			// Only len bytes are read; the rest of buf may still hold bytes from a longer earlier
			// record.
			return new String(buf,0,len,"UTF-8");
		}
		catch(InvalidRecordIDException e) {
		}
		catch(Exception e) {
			error(e);
		}
		return null;
	}

	/**
	 * Record ids are never deleted, so the next id is the one a new record gets.
	 */
	public void setRecord(int id, String text) {
		try {
			byte[] b=text.getBytes("UTF-8");
			// addRecord assigns the next id itself, so an id past the next one still lands on the
			// next id.
			if(id<rs.getNextRecordID()) {
				rs.setRecord(id,b,0,b.length);
			}
			else {
				rs.addRecord(b,0,b.length);
			}
		}
		catch(Exception e) {
			error(e);
		}
	}

	public void closeRecords() {
		try {
			rs.closeRecordStore();
		}
		catch(Exception e) {
			error(e);
		}
	}

	private void error(Exception e) {
		// Any failure replaces the current screen with this alert.
		dpy.setCurrent(new Alert("Ошибка","Хранилище: "+e,null,AlertType.ERROR));
	}
}
