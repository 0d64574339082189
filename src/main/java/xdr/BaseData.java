package xdr;

import java.lang.reflect.Field;

public class BaseData {

	public BaseData() {

		String name = this.getClass().getName();
		// message type: 0 for request classes, 1 for replies
		if (name.indexOf("REQUEST") == -1) {
			head.message_type = 1;
		} else {
			head.message_type = 0;
		}

		// the message code comes from the Cmd constant whose name appears in the class name
		Field[] fields = Cmd.class.getFields();

		try {
			// Fields are tried in reflection order and the first constant whose name is a
			// substring wins, so a class name holding two constant names gets an unpredictable
			// code.
			for (int i = 0; i < fields.length; i++) {
				if (name.indexOf(fields[i].getName()) != -1) {
					head.message = fields[i].getInt(null);
					break;
				}
			}
		} catch (IllegalAccessException e) {

			e.printStackTrace();
		}

	}

	public Data.ndmp_header head = new Data.ndmp_header();

}
