package SwingModelPackage;

import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.table.AbstractTableModel;

/**
 * One list of elements shown both in a table (a row each, the columns given by the subclass)
 * and in a list or combo box (getListModel()).
 */
public abstract class TableAndListModel<T> extends AbstractTableModel
{
  private final ArrayList<T> m_Elements = new ArrayList<T>();
  private final DefaultComboBoxModel<T> m_ListModel = new DefaultComboBoxModel<T>();

  /**
   * @param p_Sorted false: the elements stay in the order they are added, the one order this model keeps
   */
  public TableAndListModel(boolean p_Sorted)
  {
  }

  public abstract Object getValue(T p_Element, int p_ColumnIndex);
  public abstract void setValue(T p_Element, Object p_Value, int p_ColumnIndex);

  public void addElement(T p_Element)
  {
    int intIndex = m_Elements.size();
    m_Elements.add(p_Element);
    m_ListModel.addElement(p_Element);
    fireTableRowsInserted(intIndex, intIndex);
  }

  public DefaultComboBoxModel<T> getListModel()
  {
    return m_ListModel;
  }

  @Override
  public int getRowCount()
  {
    return m_Elements.size();
  }

  @Override
  public Object getValueAt(int p_RowIndex, int p_ColumnIndex)
  {
    return getValue(m_Elements.get(p_RowIndex), p_ColumnIndex);
  }

  @Override
  public void setValueAt(Object p_Value, int p_RowIndex, int p_ColumnIndex)
  {
    setValue(m_Elements.get(p_RowIndex), p_Value, p_ColumnIndex);
    fireTableCellUpdated(p_RowIndex, p_ColumnIndex);
  }
}
