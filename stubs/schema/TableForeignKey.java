package schema;

import java.util.List;

/** Stand-in for Room's TableInfo.ForeignKey. */
public record TableForeignKey(String referenceTable, String onDelete, String onUpdate, List<String> columnNames,
        List<String> referenceColumnNames) {
}
