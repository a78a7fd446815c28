/*
 * Builds the single output table, ANY_ANY_INV_SOFT_V1, which holds the software inventory rows.
 * Its columns are name, version, UUID and an installed flag, read from two parallel static arrays
 * indexed by table.
 */
package any.any;

import java.sql.Types;

import any.utils.CIT.TablesProvider;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.CollectorV2.CollectorTable.Column;

public final class SoftwareInventoryV1TablesProvider implements TablesProvider{

	private static final String [] TABLENAME = { "ANY_ANY_INV_SOFT_V1" };


	/**
	 * Row i holds the columns of TABLENAME[i]. The VARCHAR columns pass 255, 32 and 64.
	 * IS_INSTALLED must stay fourth, because the executor's filter reads record[3] as a Short.
	 */
	private static final Column [][] TABLE_DEFINITION = {
		{
			new Column("NAME", Types.VARCHAR, 0xFF),
			new Column("VERSION", Types.VARCHAR, 0x20),
			new Column("UUID", Types.VARCHAR, 0x40),
			new Column("IS_INSTALLED", Types.SMALLINT, 0),
		}
	};

	/**
	 * Two passes over the tables: the first creates every table and the second adds its columns in
	 * definition order. TABLE_DEFINITION needs at least as many rows as TABLENAME, or the second
	 * pass indexes past its end.
	 */
	public CollectorV2.CollectorTable[] getTables() {

		CollectorV2.CollectorTable [] tables = new CollectorV2.CollectorTable[TABLENAME.length];

		int table, col;

		for(table = 0; table < TABLENAME.length; table++) {
			tables[table] = new CollectorV2.CollectorTable(TABLENAME[table]);
		}

		for (table = 0; table < TABLENAME.length; table++){
			for (col = 0; col < TABLE_DEFINITION[table].length; col++ ){
				tables[table].addColumn(TABLE_DEFINITION[table][col]);
			}
		}
		return tables;
	}


}
