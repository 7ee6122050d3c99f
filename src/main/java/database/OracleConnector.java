package database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Jedno sdílené spojení s databází Oracle (thin driver).
 */
public class OracleConnector {

    private static Connection connection;

    public static void setUpConnection(String server, int port, String dbName, String login, String password) throws SQLException {
        connection = DriverManager.getConnection("jdbc:oracle:thin:@" + server + ":" + port + ":" + dbName, login, password);
        // transakce potvrzuje kód sám voláním commit()
        connection.setAutoCommit(false);
    }

    public static Connection getConnection() {
        return connection;
    }
}
