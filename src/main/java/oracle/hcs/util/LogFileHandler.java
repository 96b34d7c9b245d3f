/*
 * A logging Handler that writes each record's formatted message, followed by the platform line
 * separator, to standard output or to a file that is truncated on open. Only the message text is
 * written, without level or time, and write errors are discarded.
 */
package oracle.hcs.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

public class LogFileHandler extends Handler {
	
	private OutputStreamWriter logwriter;
	
	public LogFileHandler() throws IOException{
		super();
		logwriter = new OutputStreamWriter(System.out);
	}
	
	public LogFileHandler(String filename) throws IOException{
		super();
		logwriter = new FileWriter(filename, false);
	}
	
	@Override
	public void publish(LogRecord record) {
		try {
			// formatMessage applies only localisation and parameter substitution, so message
			// "Loaded {0}" with parameter 3 is written as Loaded 3.
			logwriter.write(new SimpleFormatter().formatMessage(record));
			logwriter.write(System.getProperty("line.separator"));
		} catch (IOException e) {
			
		}
	}

	@Override
	public void flush() {
		
	}

	@Override
	public void close() {
		try {
			logwriter.close();
		} catch (IOException e) {
			
		}
	}
}
