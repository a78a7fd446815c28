/*
 * Defines the schema of a hardware-inventory result set as fixed data: thirty-four table names
 * paired by position with thirty-four arrays of column definitions. Each column is given a name, a
 * java.sql.Types code and a size. The single method getTables turns these two static arrays into
 * fresh CollectorTable objects. It first creates one table per name, then appends that table's
 * columns in declared order. No instance state exists, so every call rebuilds the same structure
 * from the shared static arrays, and entry i of the name list must describe row i of the column
 * arrays.
 */
package any.any;

import java.sql.Types;

import any.utils.CIT.TablesProvider;

import com.ibm.jac.CollectorV2.CollectorTable;

/**
 * Declared final and carrying only static data, so instances hold nothing of their own and are
 * interchangeable. getTables is the only method this class defines to fulfil TablesProvider, and
 * any instance returns tables built from the same two arrays, so creating one per use or sharing
 * one gives the same result. Adding a table means editing TABLENAME and TABLE_DEFINITION together
 * at the same position. Adding a column means editing only the matching row of TABLE_DEFINITION,
 * since getTables reads each row's column count from its length rather than from any fixed number.
 */
public final class HardwareInventoryV1TablesProvider implements
	TablesProvider {
	/**
	 * Table names in output order; position i here must describe the columns at
	 * TABLE_DEFINITION[i]. getTables sizes its result from this array's length (thirty-four
	 * entries), so this list, not the definition list, decides how many tables are produced.
	 * Inserting a name anywhere but the end shifts every later pairing by one. For example,
	 * ANY_ANY_HW_PCI_DEVICE sits at index 16 and is matched with the three-column row Index, Name,
	 * Revision, and a new name placed before it would pair it with the wrong row. The final
	 * modifier fixes only the array reference, so its elements must be left unchanged at run time.
	 */
	private static final String[] TABLENAME = { "ANY_ANY_HW_COMPONENT_ID",
			"ANY_ANY_HW_CPU_METER", "ANY_ANY_HW_HOST_COMPONENT_ID",
			"ANY_ANY_HW_IP_ADDRESS", "ANY_ANY_HW_IPX_ADDRESS",
			"ANY_ANY_HW_KEYBOARD_TYPE", "ANY_ANY_HW_LAST_LOGGED_USER",
			"ANY_ANY_HW_LPAR", "ANY_ANY_HW_MEMORY",
			"ANY_ANY_HW_MEMORY_MODULES", "ANY_ANY_HW_MODEM",
			"ANY_ANY_HW_MONITOR", "ANY_ANY_HW_NETWORK_ADAPTER",
			"ANY_ANY_HW_OPERATING_SYSTEM", "ANY_ANY_HW_OPER_SYS_CSIDL",
			"ANY_ANY_HW_PARTITION", "ANY_ANY_HW_PCI_DEVICE",
			"ANY_ANY_HW_PC_SYSTEM_PARAMS", "ANY_ANY_HW_PHYSICAL_PROCESSOR",
			"ANY_ANY_HW_POINTING_DEVICE", "ANY_ANY_HW_PRINTER",
			"ANY_ANY_HW_PROCESSOR", "ANY_ANY_HW_REGIONAL",
			"ANY_ANY_HW_SCAN_INFO",
			"ANY_ANY_HW_SCREEN_SAVER_INFO",
			"ANY_ANY_HW_SERVICE_INFO", "ANY_ANY_HW_SMBIOS",
			"ANY_ANY_HW_STORAGE", "ANY_ANY_HW_USB_DEVICE",
			"ANY_ANY_HW_USER_ACCOUNT_INFO", "ANY_ANY_HW_VIDEO",
			"ANY_ANY_HW_WIN_CLUSTER",
			"ANY_ANY_HW_WIN_CLUSTER_NODE", "ANY_ANY_HW_WIN_CPU_METER" };

	/**
	 * Column layouts, one inner array per table in the same order as TABLENAME, each marked by a
	 * comment naming its table. Every Column takes a name, a java.sql.Types code and a size.
	 * VARCHAR columns carry a character width such as 1, 64, 128 or 255, while BIGINT and INTEGER
	 * columns pass 0. Names are used exactly as written, whether upper-case with underscores or
	 * mixed case, and the //$NON-NLS-1$ markers tell Eclipse tooling the literals are not text to
	 * translate. Rows differ in length, from two columns for ANY_ANY_HW_CPU_METER to thirty-eight
	 * for ANY_ANY_HW_PROCESSOR. As with TABLENAME, final fixes only the outer reference, so
	 * neither the rows nor their entries should be reassigned at run time.
	 */
	private static final CollectorTable.Column[][] TABLE_DEFINITION = {
			// ANY_ANY_HW_COMPONENT_ID
			{
					new CollectorTable.Column("MANUFACTURER", Types.VARCHAR, 64), //$NON-NLS-1$
					new CollectorTable.Column("PRODUCT", Types.VARCHAR, 128), //$NON-NLS-1$
					new CollectorTable.Column("VERSION", Types.VARCHAR, 64), //$NON-NLS-1$
					new CollectorTable.Column("SERIAL_NUMBER", Types.VARCHAR, //$NON-NLS-1$
							64),
					new CollectorTable.Column("TYPE", Types.VARCHAR, 32) //$NON-NLS-1$
			},

			// ANY_ANY_HW_CPU_METER
			{
					new CollectorTable.Column("IDLE_TIME", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("SYSTEM_UP_TIME", Types.BIGINT, 0) //$NON-NLS-1$
			},

			// ANY_ANY_HW_HOST_COMPONENT_ID
			{
					new CollectorTable.Column("MANUFACTURER", Types.VARCHAR, 64), //$NON-NLS-1$
					new CollectorTable.Column("PRODUCT", Types.VARCHAR, 128), //$NON-NLS-1$
					new CollectorTable.Column("VERSION", Types.VARCHAR, 64), //$NON-NLS-1$
					new CollectorTable.Column("SERIAL_NUMBER", Types.VARCHAR, //$NON-NLS-1$
							64),
					new CollectorTable.Column("TYPE", Types.VARCHAR, 32) //$NON-NLS-1$
			},

			// ANY_ANY_HW_IP_ADDRESS
			{
					new CollectorTable.Column("DOMAIN", Types.VARCHAR, 64), //$NON-NLS-1$
					new CollectorTable.Column("SUBNET", Types.VARCHAR, 40), //$NON-NLS-1$
					new CollectorTable.Column("INDEX", Types.VARCHAR, 64), //$NON-NLS-1$
					new CollectorTable.Column("GATEWAY", Types.VARCHAR, 40), //$NON-NLS-1$
					new CollectorTable.Column("PRIMARY_DNS", Types.VARCHAR, 40), //$NON-NLS-1$
					new CollectorTable.Column("SECONDARY_DNS", Types.VARCHAR, //$NON-NLS-1$
							40),
					new CollectorTable.Column("ADDRESS", Types.VARCHAR, 64), //$NON-NLS-1$
					new CollectorTable.Column("HOSTNAME_", Types.VARCHAR, 64), //$NON-NLS-1$
					new CollectorTable.Column("DHCP_ENABLED", Types.VARCHAR, 1), //$NON-NLS-1$
					new CollectorTable.Column("PERMANENT_MAC_ADDRESS", //$NON-NLS-1$
							Types.VARCHAR, 64),
					new CollectorTable.Column("IPV6_ADDRESS", Types.VARCHAR, //$NON-NLS-1$
							64)
			},

			// ANY_ANY_HW_IPX_ADDRESS
			{
					new CollectorTable.Column("ADDRESS", Types.VARCHAR, 32), //$NON-NLS-1$
					new CollectorTable.Column("INDEX", Types.VARCHAR, 32), //$NON-NLS-1$
					new CollectorTable.Column("NETWORK_NUMBER", Types.VARCHAR, //$NON-NLS-1$
							32),
					new CollectorTable.Column("NODE_ADDRESS", Types.VARCHAR, //$NON-NLS-1$
							32),
					new CollectorTable.Column("LINK_SPEED", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("MAX_PACKET_SIZE", Types.BIGINT, //$NON-NLS-1$
							0)
			},

			// ANY_ANY_HW_KEYBOARD_TYPE
			{
					new CollectorTable.Column("TYPE", Types.VARCHAR, 255), //$NON-NLS-1$
					new CollectorTable.Column("NUMBEROF_FUNCTION_KEYS", //$NON-NLS-1$
							Types.VARCHAR, 255),
					new CollectorTable.Column("SUB_TYPE", Types.VARCHAR, 64), //$NON-NLS-1$
					new CollectorTable.Column("CODE_PAGE", Types.VARCHAR, 64) //$NON-NLS-1$
			},

			// ANY_ANY_HW_LAST_LOGGED_USER
			{
					new CollectorTable.Column("UserName", Types.VARCHAR, 255), //$NON-NLS-1$
					new CollectorTable.Column("ComputerName", Types.VARCHAR, //$NON-NLS-1$
							255),
					new CollectorTable.Column("DomainName", Types.VARCHAR, 128), //$NON-NLS-1$
					new CollectorTable.Column("WorkgroupName", Types.VARCHAR, //$NON-NLS-1$
							128) },

			// ANY_ANY_HW_LPAR
			{
					new CollectorTable.Column("LparID", Types.VARCHAR, 128), //$NON-NLS-1$
					new CollectorTable.Column("SharedPoolID", Types.VARCHAR, 16), //$NON-NLS-1$
					new CollectorTable.Column("NodeCapacity", Types.VARCHAR, //$NON-NLS-1$
							128),
					new CollectorTable.Column("NodeCapacityInCores", //$NON-NLS-1$
							Types.VARCHAR, 128),
					new CollectorTable.Column("LparCapacity", Types.VARCHAR, //$NON-NLS-1$
							128),
					new CollectorTable.Column("LparCapacityInCores", //$NON-NLS-1$
							Types.VARCHAR, 128),
					new CollectorTable.Column("SharedPoolCapacity", //$NON-NLS-1$
							Types.VARCHAR, 128),
					new CollectorTable.Column("SharedPoolCapacityInCores", //$NON-NLS-1$
							Types.VARCHAR, 128),
					new CollectorTable.Column("SerialNumber", Types.VARCHAR, //$NON-NLS-1$
							64) },

			// ANY_ANY_HW_MEMORY
			{
					new CollectorTable.Column("TotalPhysical", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("MaxMemoryMB", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("FreePhysical", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("TotalVirtual", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("FreeVirtual", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("TotalPage", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("FreePage", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("NumSlotsSupported", Types.BIGINT, //$NON-NLS-1$
							0),
					new CollectorTable.Column("PageSize", Types.BIGINT, 0) //$NON-NLS-1$
			},

			// ANY_ANY_HW_MEMORY_MODULES
			{ new CollectorTable.Column("Index", Types.INTEGER, 0), //$NON-NLS-1$
					new CollectorTable.Column("ModuleSizeMB", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("MaxModuleSizeMB", Types.BIGINT, //$NON-NLS-1$
							0),
					new CollectorTable.Column("SocketName", Types.VARCHAR, 24), //$NON-NLS-1$
					new CollectorTable.Column("Packaging", Types.VARCHAR, 16), //$NON-NLS-1$
					new CollectorTable.Column("MemoryType", Types.VARCHAR, 48) //$NON-NLS-1$
			},

			// ANY_ANY_HW_MODEM
			{ new CollectorTable.Column("Index", Types.INTEGER, 0), //$NON-NLS-1$
					new CollectorTable.Column("ID", Types.VARCHAR, 255), //$NON-NLS-1$
					new CollectorTable.Column("Description", Types.VARCHAR, 255), //$NON-NLS-1$
					new CollectorTable.Column("Manufacturer", Types.VARCHAR, //$NON-NLS-1$
							128),
					new CollectorTable.Column("ProviderName", Types.VARCHAR, 32), //$NON-NLS-1$
					new CollectorTable.Column("ModemType", Types.VARCHAR, 32), //$NON-NLS-1$
					new CollectorTable.Column("Port", Types.VARCHAR, 16), //$NON-NLS-1$
					new CollectorTable.Column("PortSpeed", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("PortSettings", Types.VARCHAR, 16), //$NON-NLS-1$
					new CollectorTable.Column("UserInit", Types.VARCHAR, 128), //$NON-NLS-1$
					new CollectorTable.Column("INFFile", Types.VARCHAR, 32), //$NON-NLS-1$
					new CollectorTable.Column("INFSection", Types.VARCHAR, 32) //$NON-NLS-1$
			},

			// ANY_ANY_HW_MONITOR
			{ new CollectorTable.Column("Index", Types.INTEGER, 0), //$NON-NLS-1$
					new CollectorTable.Column("ID", Types.VARCHAR, 255), //$NON-NLS-1$
					new CollectorTable.Column("ManufacturerCodename", //$NON-NLS-1$
							Types.VARCHAR, 16),
					new CollectorTable.Column("Name", Types.VARCHAR, 255), //$NON-NLS-1$
					new CollectorTable.Column("WeekManufactured", Types.BIGINT, //$NON-NLS-1$
							0),
					new CollectorTable.Column("YearManufactured", Types.BIGINT, //$NON-NLS-1$
							0),
					new CollectorTable.Column("SerialNumber", Types.VARCHAR, 64), //$NON-NLS-1$
					new CollectorTable.Column("ApproxSizeInches", Types.BIGINT, //$NON-NLS-1$
							0),
					new CollectorTable.Column("MinVertScanFreqHz", //$NON-NLS-1$
							Types.BIGINT, 0),
					new CollectorTable.Column("MaxVertScanFreqHz", //$NON-NLS-1$
							Types.BIGINT, 0),
					new CollectorTable.Column("MinHorizScanFreqkHz", //$NON-NLS-1$
							Types.BIGINT, 0),
					new CollectorTable.Column("MaxHorizScanFreqkHz", //$NON-NLS-1$
							Types.BIGINT, 0),
					new CollectorTable.Column("PixelClockMHz", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("Status", Types.VARCHAR, 255), //$NON-NLS-1$
					new CollectorTable.Column("DisplayWidth", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("DisplayHeight", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("DisplayDepth", Types.BIGINT, 0) //$NON-NLS-1$
			},

			// ANY_ANY_HW_NETWORK_ADAPTER
			{ new CollectorTable.Column("Index", Types.INTEGER, 0), //$NON-NLS-1$
					new CollectorTable.Column("ID", Types.VARCHAR, 255), //$NON-NLS-1$
					new CollectorTable.Column("PermanentAddress", Types.VARCHAR, //$NON-NLS-1$
							64),
					new CollectorTable.Column("CurrentAddress", Types.VARCHAR, //$NON-NLS-1$
							64),
					new CollectorTable.Column("InstallDate", Types.VARCHAR, 26), //$NON-NLS-1$
					new CollectorTable.Column("Type", Types.VARCHAR, 64), //$NON-NLS-1$
					new CollectorTable.Column("Model", Types.VARCHAR, 255), //$NON-NLS-1$
					new CollectorTable.Column("Manufacturer", Types.VARCHAR, //$NON-NLS-1$
							128),
					new CollectorTable.Column("ConnectorType", Types.VARCHAR, //$NON-NLS-1$
							128) },

			// ANY_ANY_HW_OPERATING_SYSTEM
			{ new CollectorTable.Column("Name", Types.VARCHAR, 255), //$NON-NLS-1$
					new CollectorTable.Column("Type", Types.VARCHAR, 64), //$NON-NLS-1$
					new CollectorTable.Column("MajorVersion", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("MinorVersion", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("SubVersion", Types.VARCHAR, 32), //$NON-NLS-1$
					new CollectorTable.Column("InstallDate", Types.VARCHAR, 26), //$NON-NLS-1$
					new CollectorTable.Column("RegisteredOwner", Types.VARCHAR, //$NON-NLS-1$
							255),
					new CollectorTable.Column("RegisteredOrganization", //$NON-NLS-1$
							Types.VARCHAR, 255),
					new CollectorTable.Column("ProductID", Types.VARCHAR, 64), //$NON-NLS-1$
					new CollectorTable.Column("DescriptionString", Types.VARCHAR, //$NON-NLS-1$
							255),
					new CollectorTable.Column("OSArch", Types.VARCHAR, 24), //$NON-NLS-1$
					new CollectorTable.Column("OSKernelMode", Types.VARCHAR, 24), //$NON-NLS-1$
					new CollectorTable.Column("OSLanguageVersion", //$NON-NLS-1$
							Types.VARCHAR, 64),
					new CollectorTable.Column("OSLocaleID", Types.VARCHAR, 64), //$NON-NLS-1$
					new CollectorTable.Column("OSMessagesLocale", //$NON-NLS-1$
							Types.VARCHAR, 64),
					new CollectorTable.Column("LastBootUpTime", Types.VARCHAR, //$NON-NLS-1$
							64),
					new CollectorTable.Column("CurrentUserLocaleID", //$NON-NLS-1$
							Types.VARCHAR, 64) },

			// ANY_ANY_HW_OPER_SYS_CSIDL
			{ new CollectorTable.Column("CSIDL_WINDOWS", Types.VARCHAR, 255), //$NON-NLS-1$
					new CollectorTable.Column("CSIDL_PROGRAM_FILES", //$NON-NLS-1$
							Types.VARCHAR, 255),
					new CollectorTable.Column("CSIDL_SYSTEM", Types.VARCHAR, //$NON-NLS-1$
							255),
					new CollectorTable.Column("CSIDL_COMMON_DESKTOP_DIR", //$NON-NLS-1$
							Types.VARCHAR, 255),
					new CollectorTable.Column("CSIDL_COMMON_STARTMENU", //$NON-NLS-1$
							Types.VARCHAR, 255),
					new CollectorTable.Column("CSIDL_COMMON_STARTUP", //$NON-NLS-1$
							Types.VARCHAR, 255),
					new CollectorTable.Column("CSIDL_COMMON_PROGRAMS", //$NON-NLS-1$
							Types.VARCHAR, 255) },

			// ANY_ANY_HW_PARTITION
			{ new CollectorTable.Column("Index", Types.INTEGER, 0), //$NON-NLS-1$
					new CollectorTable.Column("Type", Types.VARCHAR, 64), //$NON-NLS-1$
					new CollectorTable.Column("MediaType", Types.VARCHAR, 32), //$NON-NLS-1$
					new CollectorTable.Column("DeviceName", Types.VARCHAR, 64), //$NON-NLS-1$
					new CollectorTable.Column("PhysicalSize", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("FSType", Types.VARCHAR, 64), //$NON-NLS-1$
					new CollectorTable.Column("FSAccessPoint", Types.VARCHAR, //$NON-NLS-1$
							255),
					new CollectorTable.Column("FSMountPoint", Types.VARCHAR, //$NON-NLS-1$
							255),
					new CollectorTable.Column("FSTotalSize", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("FSFreeSize", Types.BIGINT, 0) //$NON-NLS-1$
			},

			// ANY_ANY_HW_PCI_DEVICE
			{ new CollectorTable.Column("Index", Types.INTEGER, 0), //$NON-NLS-1$
					new CollectorTable.Column("Name", Types.VARCHAR, 255), //$NON-NLS-1$
					new CollectorTable.Column("Revision", Types.VARCHAR, 4) //$NON-NLS-1$
			},

			// ANY_ANY_HW_PC_SYSTEM_PARAMS
			{ new CollectorTable.Column("ComputerName", Types.VARCHAR, 255), //$NON-NLS-1$
					new CollectorTable.Column("UserName", Types.VARCHAR, 255), //$NON-NLS-1$
					new CollectorTable.Column("DomainName", Types.VARCHAR, 128), //$NON-NLS-1$
					new CollectorTable.Column("WorkgroupName", Types.VARCHAR, //$NON-NLS-1$
							128),
					new CollectorTable.Column("IEVersion", Types.VARCHAR, 64) //$NON-NLS-1$
			},

			// ANY_ANY_HW_PHYSICAL_PROCESSOR
			{ new CollectorTable.Column("Id", Types.VARCHAR, 255), //$NON-NLS-1$
					new CollectorTable.Column("CorePerPackageCount", //$NON-NLS-1$
							Types.BIGINT, 0),
					new CollectorTable.Column("LogicalProcPerCore", //$NON-NLS-1$
							Types.BIGINT, 0),
					new CollectorTable.Column("Manufacturer", Types.VARCHAR, //$NON-NLS-1$
							128),
					new CollectorTable.Column("Family", Types.VARCHAR, 32), //$NON-NLS-1$
					new CollectorTable.Column("Type", Types.VARCHAR, 64), //$NON-NLS-1$
					new CollectorTable.Column("CpuFreq", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("L2CacheSize", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("L3CacheSize", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("Brandname", Types.VARCHAR, 128), //$NON-NLS-1$
					new CollectorTable.Column("Signature", Types.VARCHAR, 128), //$NON-NLS-1$
					new CollectorTable.Column("Is64BitSupported", Types.VARCHAR, //$NON-NLS-1$
							255) },

			// ANY_ANY_HW_POINTING_DEVICE
			{ new CollectorTable.Column("Index", Types.INTEGER, 0), //$NON-NLS-1$
					new CollectorTable.Column("ID", Types.VARCHAR, 255), //$NON-NLS-1$
					new CollectorTable.Column("Model", Types.VARCHAR, 255), //$NON-NLS-1$
					new CollectorTable.Column("Type", Types.VARCHAR, 64), //$NON-NLS-1$
					new CollectorTable.Column("NumberofButtons", Types.BIGINT, //$NON-NLS-1$
							0),
					new CollectorTable.Column("Handedness", Types.BIGINT, 0) //$NON-NLS-1$
			},

			// ANY_ANY_HW_PRINTER
			{ new CollectorTable.Column("Index", Types.INTEGER, 0), //$NON-NLS-1$
					new CollectorTable.Column("ID", Types.VARCHAR, 255), //$NON-NLS-1$
					new CollectorTable.Column("Name", Types.VARCHAR, 255), //$NON-NLS-1$
					new CollectorTable.Column("Location", Types.VARCHAR, 255), //$NON-NLS-1$
					new CollectorTable.Column("DriverName", Types.VARCHAR, 255), //$NON-NLS-1$
					new CollectorTable.Column("DriverVersion", Types.VARCHAR, //$NON-NLS-1$
							255),
					new CollectorTable.Column("DriverPath", Types.VARCHAR, 255), //$NON-NLS-1$
					new CollectorTable.Column("DriverDataFile", Types.VARCHAR, //$NON-NLS-1$
							255),
					new CollectorTable.Column("DriverConfigFile", Types.VARCHAR, //$NON-NLS-1$
							255),
					new CollectorTable.Column("PortName", Types.VARCHAR, 255), //$NON-NLS-1$
					new CollectorTable.Column("IsLocal", Types.VARCHAR, 1), //$NON-NLS-1$
					new CollectorTable.Column("Description", Types.VARCHAR, 255) //$NON-NLS-1$
			},

			// ANY_ANY_HW_PROCESSOR
			{ new CollectorTable.Column("Index", Types.INTEGER, 0), //$NON-NLS-1$
					new CollectorTable.Column("ID", Types.VARCHAR, 255), //$NON-NLS-1$
					new CollectorTable.Column("SerialNumber", Types.VARCHAR, 64), //$NON-NLS-1$
					new CollectorTable.Column("Board", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("Module", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("CPUEnabled", Types.VARCHAR, 1), //$NON-NLS-1$
					new CollectorTable.Column("Manufacturer", Types.VARCHAR, //$NON-NLS-1$
							128),
					new CollectorTable.Column("Family", Types.VARCHAR, 32), //$NON-NLS-1$
					new CollectorTable.Column("ChipFeatures", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("MaxClockSpeed", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("CurrentClockSpeed", Types.BIGINT, //$NON-NLS-1$
							0),
					new CollectorTable.Column("ExternalClockSpeed", //$NON-NLS-1$
							Types.BIGINT, 0),
					new CollectorTable.Column("Interface", Types.VARCHAR, 32), //$NON-NLS-1$
					new CollectorTable.Column("ChipFamily", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("ChipModel", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("ChipStepping", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("VirtualModeExtensions", //$NON-NLS-1$
							Types.VARCHAR, 1),
					new CollectorTable.Column("PageSizeExtensions", //$NON-NLS-1$
							Types.VARCHAR, 1),
					new CollectorTable.Column("TimeStampCounter", //$NON-NLS-1$
							Types.VARCHAR, 1),
					new CollectorTable.Column("ModelSpecificRegisters", //$NON-NLS-1$
							Types.VARCHAR, 1),
					new CollectorTable.Column("PhysicalAddressExtensions", //$NON-NLS-1$
							Types.VARCHAR, 1),
					new CollectorTable.Column("MachineCheckExceptions", //$NON-NLS-1$
							Types.VARCHAR, 1),
					new CollectorTable.Column("CMPXCHG8BInstructionSupport", //$NON-NLS-1$
							Types.VARCHAR, 1),
					new CollectorTable.Column("OnchipAPIC", Types.VARCHAR, 1), //$NON-NLS-1$
					new CollectorTable.Column("MemoryTypeRangeRegisters", //$NON-NLS-1$
							Types.VARCHAR, 1),
					new CollectorTable.Column("PageGlobalEnable", Types.VARCHAR, //$NON-NLS-1$
							1),
					new CollectorTable.Column("MachineCheckArchitecture", //$NON-NLS-1$
							Types.VARCHAR, 1),
					new CollectorTable.Column("ConditionalMoveInstruction", //$NON-NLS-1$
							Types.VARCHAR, 1),
					new CollectorTable.Column("MMXtmTechonlogy", //$NON-NLS-1$
							Types.VARCHAR, 1),
					new CollectorTable.Column("FloatingPointUnitPresent", //$NON-NLS-1$
							Types.VARCHAR, 1),
					new CollectorTable.Column("DebugExtensionPresent", //$NON-NLS-1$
							Types.VARCHAR, 1),
					new CollectorTable.Column("FastSystemCall", Types.VARCHAR, //$NON-NLS-1$
							1),
					new CollectorTable.Column("PageAttributeTable", Types.VARCHAR, //$NON-NLS-1$
							1),
					new CollectorTable.Column("A36bitPageSizeExtension", //$NON-NLS-1$
							Types.VARCHAR, 1),
					new CollectorTable.Column("ProcessSerialNumberEnabled", //$NON-NLS-1$
							Types.VARCHAR, 1),
					new CollectorTable.Column("FastFloatingPointSaveRestore", //$NON-NLS-1$
							Types.VARCHAR, 1),
					new CollectorTable.Column("StreamingSIMDExtensions", //$NON-NLS-1$
							Types.VARCHAR, 1),
					new CollectorTable.Column("AMD3DNowtmTechnology", //$NON-NLS-1$
							Types.VARCHAR, 1) },

			// ANY_ANY_HW_REGIONAL
			{ new CollectorTable.Column("Local", Types.VARCHAR, 32), //$NON-NLS-1$
					new CollectorTable.Column("TimeZoneName", Types.VARCHAR, 64), //$NON-NLS-1$
					new CollectorTable.Column("TimeZoneDaylightName", //$NON-NLS-1$
							Types.VARCHAR, 64),
					new CollectorTable.Column("Daylight", Types.VARCHAR, 1), //$NON-NLS-1$
					new CollectorTable.Column("TimeZoneSeconds", Types.BIGINT, //$NON-NLS-1$
							0),
					new CollectorTable.Column("TimeZonePlusMinus", Types.VARCHAR, //$NON-NLS-1$
							1) },

			// ANY_ANY_HW_SCAN_INFO
			{ new CollectorTable.Column("Manufacturer", Types.VARCHAR, 128), //$NON-NLS-1$
					new CollectorTable.Column("MajorVersion", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("MinorVersion", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("Build", Types.VARCHAR, 64), //$NON-NLS-1$
					new CollectorTable.Column("ScanDate", Types.VARCHAR, 26), //$NON-NLS-1$
					new CollectorTable.Column("Uptime", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("MaintenanceVersion", //$NON-NLS-1$
							Types.BIGINT, 0) },

			// ANY_ANY_HW_SCREEN_SAVER_INFO
			{ new CollectorTable.Column("UserName", Types.VARCHAR, 128), //$NON-NLS-1$
					new CollectorTable.Column("ScreenSaverIsActive", //$NON-NLS-1$
							Types.VARCHAR, 128),
					new CollectorTable.Column("ScreenSaverIsSecure", //$NON-NLS-1$
							Types.VARCHAR, 128),
					new CollectorTable.Column("ScreenSaverTimeout", //$NON-NLS-1$
							Types.VARCHAR, 128) },

			// ANY_ANY_HW_SERVICE_INFO
			{ new CollectorTable.Column("SERVICE_NAME", Types.VARCHAR, 128), //$NON-NLS-1$
					new CollectorTable.Column("DISPLAY_NAME", Types.VARCHAR, 128), //$NON-NLS-1$
					new CollectorTable.Column("DESCRIPTION", Types.VARCHAR, 2048), //$NON-NLS-1$
					new CollectorTable.Column("PATH_NAME", Types.VARCHAR, 255), //$NON-NLS-1$
					new CollectorTable.Column("SERVICE_TYPE", Types.VARCHAR, 64), //$NON-NLS-1$
					new CollectorTable.Column("STARTED", Types.VARCHAR, 16), //$NON-NLS-1$
					new CollectorTable.Column("START_MODE", Types.VARCHAR, 16), //$NON-NLS-1$
					new CollectorTable.Column("START_NAME", Types.VARCHAR, 255), //$NON-NLS-1$
					new CollectorTable.Column("STATE", Types.VARCHAR, 16), //$NON-NLS-1$
					new CollectorTable.Column("STATUS", Types.VARCHAR, 16) //$NON-NLS-1$
			},

			// ANY_ANY_HW_SMBIOS
			{ new CollectorTable.Column("ID", Types.VARCHAR, 128), //$NON-NLS-1$
					new CollectorTable.Column("BIOSDate", Types.VARCHAR, 16), //$NON-NLS-1$
					new CollectorTable.Column("BIOSID", Types.VARCHAR, 128), //$NON-NLS-1$
					new CollectorTable.Column("BIOSIDBytes", Types.VARCHAR, 16), //$NON-NLS-1$
					new CollectorTable.Column("SystemSerialNumber", //$NON-NLS-1$
							Types.VARCHAR, 64),
					new CollectorTable.Column("SystemUUID", Types.VARCHAR, 36), //$NON-NLS-1$
					new CollectorTable.Column("BIOSVendor", Types.VARCHAR, 64), //$NON-NLS-1$
					new CollectorTable.Column("BIOSVersion", Types.VARCHAR, 64), //$NON-NLS-1$
					new CollectorTable.Column("BIOSManufacturer", //$NON-NLS-1$
							Types.VARCHAR, 64),
					new CollectorTable.Column("BIOSSize", Types.VARCHAR, 8), //$NON-NLS-1$
					new CollectorTable.Column("SystemManufacturer", //$NON-NLS-1$
							Types.VARCHAR, 64),
					new CollectorTable.Column("SystemProductName", //$NON-NLS-1$
							Types.VARCHAR, 64),
					new CollectorTable.Column("SystemVersion", Types.VARCHAR, 64), //$NON-NLS-1$
					new CollectorTable.Column("BoardManufacturer", //$NON-NLS-1$
							Types.VARCHAR, 64),
					new CollectorTable.Column("BoardProduct", Types.VARCHAR, 64), //$NON-NLS-1$
					new CollectorTable.Column("BoardVersion", Types.VARCHAR, 64), //$NON-NLS-1$
					new CollectorTable.Column("BoardSerialNumber", //$NON-NLS-1$
							Types.VARCHAR, 64),
					new CollectorTable.Column("EnclosureManufacturer", //$NON-NLS-1$
							Types.VARCHAR, 64),
					new CollectorTable.Column("EnclosureType", Types.VARCHAR, //$NON-NLS-1$
							32),
					new CollectorTable.Column("EnclosureVersion", Types.VARCHAR, //$NON-NLS-1$
							64),
					new CollectorTable.Column("EnclosureSerialNumber", //$NON-NLS-1$
							Types.VARCHAR, 64),
					new CollectorTable.Column("EnclosureAssetTag", //$NON-NLS-1$
							Types.VARCHAR, 64),
					new CollectorTable.Column("PowerOnPassword", Types.VARCHAR, //$NON-NLS-1$
							16) },

			// ANY_ANY_HW_STORAGE
			{ new CollectorTable.Column("Index", Types.INTEGER, 0), //$NON-NLS-1$
					new CollectorTable.Column("ID", Types.VARCHAR, 128), //$NON-NLS-1$
					new CollectorTable.Column("Cylinders", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("Sectors", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("Heads", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("TotalSize", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("Type", Types.VARCHAR, 64), //$NON-NLS-1$
					new CollectorTable.Column("Manufacturer", Types.VARCHAR, //$NON-NLS-1$
							128),
					new CollectorTable.Column("Model", Types.VARCHAR, 255), //$NON-NLS-1$
					new CollectorTable.Column("SerialNumber", Types.VARCHAR, 64), //$NON-NLS-1$
					new CollectorTable.Column("SecurityEnabled", Types.VARCHAR, //$NON-NLS-1$
							16) },

			// ANY_ANY_HW_USB_DEVICE
			{ new CollectorTable.Column("Index", Types.INTEGER, 0), //$NON-NLS-1$
					new CollectorTable.Column("ID", Types.VARCHAR, 128), //$NON-NLS-1$
					new CollectorTable.Column("HostController", Types.VARCHAR, //$NON-NLS-1$
							64),
					new CollectorTable.Column("USBVersion", Types.VARCHAR, 32), //$NON-NLS-1$
					new CollectorTable.Column("DeviceClass", Types.VARCHAR, 32), //$NON-NLS-1$
					new CollectorTable.Column("DeviceSubclass", Types.BIGINT, //$NON-NLS-1$
							0),
					new CollectorTable.Column("DeviceAddress", Types.VARCHAR, 16), //$NON-NLS-1$
					new CollectorTable.Column("PortNumber", Types.VARCHAR, 16), //$NON-NLS-1$
					new CollectorTable.Column("NumberofPorts", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("IsHub", Types.VARCHAR, 6), //$NON-NLS-1$
					new CollectorTable.Column("ParentAddress", Types.VARCHAR, 6), //$NON-NLS-1$
					new CollectorTable.Column("VendorID", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("ProductID", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("Manufacturer", Types.VARCHAR, 128), //$NON-NLS-1$
					new CollectorTable.Column("Product", Types.VARCHAR, 255), //$NON-NLS-1$
					new CollectorTable.Column("SerialNumber", Types.VARCHAR, 64) //$NON-NLS-1$
			},

			// ANY_ANY_HW_USER_ACCOUNT_INFO
			{ new CollectorTable.Column("UserName", Types.VARCHAR, 128), //$NON-NLS-1$
					new CollectorTable.Column("Domain", Types.VARCHAR, 128), //$NON-NLS-1$
					new CollectorTable.Column("Description", Types.VARCHAR, 1024), //$NON-NLS-1$
					new CollectorTable.Column("Disabled", Types.VARCHAR, 16), //$NON-NLS-1$
					new CollectorTable.Column("Lockout", Types.VARCHAR, 16), //$NON-NLS-1$
					new CollectorTable.Column("Status", Types.VARCHAR, 32), //$NON-NLS-1$
					new CollectorTable.Column("PasswordChangeable", //$NON-NLS-1$
							Types.VARCHAR, 16),
					new CollectorTable.Column("PasswordExpires", Types.VARCHAR, //$NON-NLS-1$
							16),
					new CollectorTable.Column("PasswordRequired", Types.VARCHAR, //$NON-NLS-1$
							16) },

			// ANY_ANY_HW_VIDEO
			{ new CollectorTable.Column("Index", Types.INTEGER, 0), //$NON-NLS-1$
					new CollectorTable.Column("ID", Types.VARCHAR, 128), //$NON-NLS-1$
					new CollectorTable.Column("Horizontal", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("Vertical", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("Colors", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("AdapterName", Types.VARCHAR, 255), //$NON-NLS-1$
					new CollectorTable.Column("BiosVersion", Types.VARCHAR, 255), //$NON-NLS-1$
					new CollectorTable.Column("DACType", Types.VARCHAR, 255), //$NON-NLS-1$
					new CollectorTable.Column("Memory", Types.BIGINT, 0), //$NON-NLS-1$
					new CollectorTable.Column("BiosReleaseDate", Types.VARCHAR, //$NON-NLS-1$
							26),
					new CollectorTable.Column("ChipType", Types.VARCHAR, 255) //$NON-NLS-1$
			},

			// ANY_ANY_HW_WIN_CLUSTER
			{ new CollectorTable.Column("Name", Types.VARCHAR, 255), //$NON-NLS-1$
					new CollectorTable.Column("Version", Types.VARCHAR, 32), //$NON-NLS-1$
					new CollectorTable.Column("VendorID", Types.VARCHAR, 64), //$NON-NLS-1$
					new CollectorTable.Column("ServicePack", Types.VARCHAR, 64), //$NON-NLS-1$
					new CollectorTable.Column("QuorumResource", Types.VARCHAR, //$NON-NLS-1$
							255) },

			// ANY_ANY_HW_WIN_CLUSTER_NODE
			{ new CollectorTable.Column("Name", Types.VARCHAR, 255), //$NON-NLS-1$
					new CollectorTable.Column("ID", Types.VARCHAR, 128), //$NON-NLS-1$
					new CollectorTable.Column("State", Types.VARCHAR, 16), //$NON-NLS-1$
					new CollectorTable.Column("Local", Types.VARCHAR, 128), //$NON-NLS-1$
					new CollectorTable.Column("Parent", Types.VARCHAR, 128) //$NON-NLS-1$
			},

			// ANY_ANY_HW_WIN_CPU_METER
			{ new CollectorTable.Column("PercentIdleTime", Types.VARCHAR, 128), //$NON-NLS-1$
					new CollectorTable.Column("PercentUserTime", Types.VARCHAR, //$NON-NLS-1$
							128),
					new CollectorTable.Column("PercentPrivilegedTime", //$NON-NLS-1$
							Types.VARCHAR, 128),
					new CollectorTable.Column("PercentProcessorTime", //$NON-NLS-1$
							Types.VARCHAR, 128) } };

	/**
	 * Builds the inventory schema as an array of new CollectorTable objects, one per entry of
	 * TABLENAME and in that order, each holding the columns listed in the matching
	 * TABLE_DEFINITION row. Work happens in two passes: the first creates every empty table, and
	 * the second walks the definitions and appends columns. The returned array is therefore
	 * complete only after both loops finish. Each call allocates a new array and new tables, so
	 * one caller's result is a separate object from another's. The Column objects passed in,
	 * however, are the same static instances on every call. With the current data the result has
	 * thirty-four tables.
	 */
	public CollectorTable[] getTables() {
	    // Sized from TABLENAME, not TABLE_DEFINITION, so any definition row beyond the last name
	    // is never read. If TABLE_DEFINITION were shorter than TABLENAME, the second loop would
	    // throw ArrayIndexOutOfBoundsException at the first missing row. Every slot starts as null
	    // and is filled by the first loop, so no null entry remains once it completes. The length
	    // is fixed here, so this method cannot produce more tables than there are names. An empty
	    // TABLENAME would simply yield an empty array, with both loops skipped and no error
	    // raised.
	    CollectorTable[] tables = new CollectorTable[TABLENAME.length];

	    // First pass: gives each slot a named table that has no columns yet. Names are taken by
	    // index, so tables[0] is ANY_ANY_HW_COMPONENT_ID and tables[33] is
	    // ANY_ANY_HW_WIN_CPU_METER, and this is the order callers receive. Creating every table
	    // before adding any column lets the second pass index tables[i] directly. If the two loops
	    // were merged, the result would be the same, but the separation keeps creation and column
	    // filling distinct. Either way, the second pass relies on every slot below
	    // TABLENAME.length already holding a table.
	    for (int i = 0; i < TABLENAME.length; i++) {
		// Each iteration constructs a distinct object from the name alone, using the same constant
		// string from TABLENAME on every call. As a result, ANY_ANY_HW_COMPONENT_ID and
		// ANY_ANY_HW_HOST_COMPONENT_ID become two separate tables. Their definition rows list the
		// same five columns (MANUFACTURER, PRODUCT, VERSION, SERIAL_NUMBER, TYPE) with the same
		// types and widths, yet those rows are built from separate Column objects. A change to one
		// table's layout therefore has to be repeated in the other if the two are meant to stay
		// alike.
		tables[i] = new CollectorTable(TABLENAME[i]);
	    }

	    // Second pass: pairs table i with definition row i. Tracing i = 1, tables[1] is
	    // ANY_ANY_HW_CPU_METER and TABLE_DEFINITION[1] holds IDLE_TIME and SYSTEM_UP_TIME, both
	    // BIGINT with size 0. The inner loop runs for j = 0 and j = 1, so that table ends with two
	    // columns. The pairing is purely positional: nothing here checks that the comment above a
	    // definition row agrees with the name at the same index. Keeping the two arrays aligned is
	    // therefore up to whoever edits them, and a misalignment produces tables with the wrong
	    // columns rather than an error.
	    for (int i = 0; i < TABLENAME.length; i++) {
		// The bound comes from the current row's own length, so rows of any size work without a
		// shared constant. For i = 16, ANY_ANY_HW_PCI_DEVICE, the loop runs three times, for Index
		// (INTEGER, 0), Name (VARCHAR, 255) and Revision (VARCHAR, 4). For i = 21,
		// ANY_ANY_HW_PROCESSOR, it runs thirty-eight times, mostly for one-character VARCHAR flag
		// columns. An empty row would leave its table with no columns instead of failing. A null
		// row would throw NullPointerException when its length is read.
		for (int j = 0; j < TABLE_DEFINITION[i].length; j++) {
		    // Columns are appended in declared order, so a column's position inside its row is its
		    // position in the table, and reordering entries in a row changes the table layout. The
		    // Column object passed here is the static instance from TABLE_DEFINITION itself, the
		    // same one on every call. Similarly named tables are defined independently.
		    // ANY_ANY_HW_CPU_METER stores its two time values as BIGINT, while
		    // ANY_ANY_HW_WIN_CPU_METER stores its four percentage values as VARCHAR of width 128,
		    // so values read from one cannot be assumed to share the other's type.
		    tables[i].addColumn(TABLE_DEFINITION[i][j]);
		}
	    }
	    // Returns the filled array, which is never null and, with the data shown, holds
	    // thirty-four tables in TABLENAME order with no null slots. A caller that looks up a table
	    // by position must use the same index as TABLENAME. For example, ANY_ANY_HW_SERVICE_INFO
	    // is at index 25, and its DESCRIPTION column, VARCHAR of width 2048, is the widest column
	    // defined here. ANY_ANY_HW_SMBIOS follows at index 26. Adding a name in the middle of
	    // TABLENAME would shift these positions for every caller that relies on them.
	    return tables;
	}
}
