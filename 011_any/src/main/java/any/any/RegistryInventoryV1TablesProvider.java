/*
 * Defines the three tables this collector fills and the ordered columns of each. Table names and
 * column arrays are parallel arrays matched by index. getTables creates a fresh CollectorTable per
 * name on each call, then adds that index's columns in declared order.
 */
package any.any;

import java.sql.Types;

import any.utils.CIT.TablesProvider;

import com.ibm.jac.CollectorV2.CollectorTable;

public final class RegistryInventoryV1TablesProvider implements TablesProvider {

    /**
     * Index i here pairs with TABLE_DEFINITION[i]. A name added without a matching column array
     * makes getTables throw ArrayIndexOutOfBoundsException.
     */
    private static final String[] TABLENAME = { "CIT_REG_INST_PROD_V1", "CIT_REG_INST_PATHS_V1", "CIT_REG_INST_PATCHES_V1"};

    /**
     * Every table begins with COUNTER, ID and CODE in that order. The third Column argument is 0
     * for INTEGER columns and a positive number, such as 512, for VARCHAR ones.
     */
    private static final CollectorTable.Column[][] TABLE_DEFINITION = {{
            new CollectorTable.Column("COUNTER", Types.INTEGER, 0),
            new CollectorTable.Column("ID", Types.VARCHAR, 64),
            new CollectorTable.Column("CODE", Types.VARCHAR, 64),
            new CollectorTable.Column("NAME", Types.VARCHAR, 512),
            new CollectorTable.Column("DESCRIPTION", Types.VARCHAR, 512),
            new CollectorTable.Column("PUBLISHER", Types.VARCHAR, 128),
            new CollectorTable.Column("VERSION", Types.VARCHAR, 32),
            new CollectorTable.Column("INSTALL_PATH", Types.VARCHAR, 512) },
    {
	    new CollectorTable.Column("COUNTER", Types.INTEGER, 0),
	    new CollectorTable.Column("ID", Types.VARCHAR, 64),
	    new CollectorTable.Column("CODE", Types.VARCHAR, 64),
	    new CollectorTable.Column("NAME", Types.VARCHAR, 512),
	    new CollectorTable.Column("PUBLISHER", Types.VARCHAR, 128),
	    new CollectorTable.Column("VERSION", Types.VARCHAR, 32),
	    new CollectorTable.Column("INSTALL_PATH", Types.VARCHAR, 512) },
    {
	    new CollectorTable.Column("COUNTER", Types.INTEGER, 0),
	    new CollectorTable.Column("ID", Types.VARCHAR, 64),
	    new CollectorTable.Column("CODE", Types.VARCHAR, 64),
	    new CollectorTable.Column("PATCH_ID", Types.VARCHAR, 64),
	    new CollectorTable.Column("DESCRIPTION", Types.VARCHAR, 1024),
	    new CollectorTable.Column("PUBLISHER", Types.VARCHAR, 128),
	    new CollectorTable.Column("PATCH_STATUS", Types.VARCHAR, 32) }
    };

    public CollectorTable[] getTables() {
        int i, j;
        CollectorTable[] tables = new CollectorTable[TABLENAME.length];

        for (i = 0; i < TABLENAME.length; i++)
            tables[i] = new CollectorTable(TABLENAME[i]);

        // Columns are added in array order, so table 0 gets 8 columns and tables 1 and 2 get 7
        // each.
        for (i = 0; i < TABLENAME.length; i++)
            for (j = 0; j < TABLE_DEFINITION[i].length; j++)
                tables[i].addColumn(TABLE_DEFINITION[i][j]);

        return tables;
    }
}
