/*
 * Inserts a user's receipt text stamped with the database's current time and returns the generated
 * key, through one shared instance that holds no state.
 */
package zennobex.pay.server.service;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import zennobex.pay.server.util.DBUtil;
import zennobex.pay.server.util.Environment;

public class Service {
	private static final Service instance = new Service();
	
	public static Service getInstance() {
		return instance;
	}
	
	public Integer save(int userId, String receipt) {
		try (Connection connection = DBUtil.getConnection(Environment.JNDI);
				PreparedStatement statement = connection.prepareStatement("INSERT INTO receipts (user_id, receipt, save_time) VALUES (?, ?, NOW())", Statement.RETURN_GENERATED_KEYS)) {
			statement.setInt(1, userId);
			statement.setString(2, receipt);
			statement.executeUpdate();
			ResultSet keys = statement.getGeneratedKeys();
			// Gives null when no key comes back, and the catch also gives null, after printing the
			// stack trace, when any step fails.
			return keys.next() ? keys.getInt(1) : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
