/*
 * Reads and writes the logs table, opening a new connection from the JNDI name in Environment on
 * every call. getStatus finds a transaction's stored status, isExists reduces that to present or
 * absent, and execute runs any update SQL it is given.
 */
package zennobex.pay.server.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import zennobex.pay.server.util.DBUtil;
import zennobex.pay.server.util.Environment;

public class LogDao {
	public static boolean isExists(String transactionId) throws Exception {
		return getStatus(transactionId) != -1;
	}
	
	public static int getStatus(String transactionId) throws Exception {
		try (Connection connection = DBUtil.getConnection(Environment.JNDI);
				PreparedStatement statement = connection.prepareStatement("SELECT status FROM logs WHERE transaction_id = ?")) {
			statement.setString(1, transactionId);
			ResultSet resultSet = statement.executeQuery();
			// Only the first matching row is read, and no row gives -1.
			return resultSet.next() ? resultSet.getInt(1) : -1;
		}
	}
	
	public static int execute(String sql) {
		try (Connection connection = DBUtil.getConnection(Environment.JNDI);
				Statement statement = connection.createStatement()) {
			// Returns the number of affected rows, or 0 after printing the stack trace if the
			// connection or the SQL fails, so a caller cannot tell a failure from no change.
			return statement.executeUpdate(sql);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
