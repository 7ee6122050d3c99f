/*
 * Stand-in for an Oracle database server (none can be had here): a JDBC driver for the
 * jdbc:oracle:thin: URL that OracleConnector builds, handing on to an HSQLDB file database in
 * Oracle syntax mode. The database is named after the URL's database name and lives in the folder
 * given by the system property oracle.standin.dir (default "db"); on first use it is created from
 * the shipped schema, /database/schema.sql. Not part of the program: build with -Poracle and
 * ojdbc8 for a real server.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.hsqldb.jdbc.JDBCDriver;

public class OracleThinDriver implements Driver {

    private static final String PREFIX = "jdbc:oracle:thin:";

    static {
        try {
            DriverManager.registerDriver(new OracleThinDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        // @server:port:SID or @//server:port/service: the database name is the last part
        String dbName = url.substring(Math.max(url.lastIndexOf(':'), url.lastIndexOf('/')) + 1);
        File db = new File(System.getProperty("oracle.standin.dir", "db"), dbName);
        Connection conn = new JDBCDriver().connect("jdbc:hsqldb:file:" + db.getPath()
                + ";sql.syntax_ora=true;hsqldb.write_delay=false", info);
        try (ResultSet tables = conn.getMetaData().getTables(null, null, "OSOBY", null)) {
            if (!tables.next()) {
                createSchema(conn);
            }
        }
        return conn;
    }

    private void createSchema(Connection conn) throws SQLException {
        String sql;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                OracleThinDriver.class.getResourceAsStream("/database/schema.sql"), StandardCharsets.UTF_8))) {
            sql = in.lines().filter(line -> !line.trim().startsWith("--")).collect(Collectors.joining("\n"));
        } catch (IOException e) {
            throw new SQLException("schema.sql cannot be read", e);
        }
        try (Statement stmt = conn.createStatement()) {
            for (String command : sql.split(";")) {
                if (!command.trim().isEmpty()) {
                    stmt.execute(command);
                }
            }
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
