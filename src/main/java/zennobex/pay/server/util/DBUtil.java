/*
 * Looks up a DataSource by JNDI name, such as Environment.JNDI, on every call and returns a new
 * connection from it; the caller owns that connection and must close it.
 */
package zennobex.pay.server.util;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class DBUtil {
	public static Connection getConnection(String jndi) throws SQLException, NamingException{
		Context context = new InitialContext();
		DataSource dataSource = (DataSource) context.lookup(jndi);
		Connection connection = dataSource.getConnection();
		return connection;
	}
}
