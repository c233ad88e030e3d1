/*
 * Builds Swing open and save dialogs on FlatLaf's SystemFileChooser. createChooseableFileFilter
 * makes filters from dotted extensions, the caller wraps them in FileNameExtensionFilters, and
 * showFileOpen or showFileSave pass that wrapper to createFileChooser, which sets the title, adds
 * the filters and selects the first one. Each call builds a new chooser, so no state is shared
 * between dialogs. Both show methods return null when the user does not approve.
 */
package FileToolPackage;

import com.formdev.flatlaf.util.SystemFileChooser;

import java.awt.Component;
import java.io.File;

/**
 * Open and save dialogs through FlatLaf's SystemFileChooser (the system's dialog where there is one).
 */
public class FileSelection_2
{
  /**
   * The filters that a dialog offers, the first one selected.
   */
  public static class FileNameExtensionFilters
  {
    private SystemFileChooser.FileNameExtensionFilter[] m_FileNameExtensionFilters;

    public FileNameExtensionFilters(SystemFileChooser.FileNameExtensionFilter[] p_FileNameExtensionFilters)
    {
      // A null array becomes an empty one, so createFileChooser can loop over it and test its
      // length without a null check.
      m_FileNameExtensionFilters = p_FileNameExtensionFilters == null ? new SystemFileChooser.FileNameExtensionFilter[0] : p_FileNameExtensionFilters;
    }
  }

  /**
   * @param p_Extensions the extensions with their leading dot, e.g. ".mp4"
   */
  public static SystemFileChooser.FileNameExtensionFilter createChooseableFileFilter(String p_Description, String[] p_Extensions)
  {
    // p_Extensions must not be null. Each entry loses at most one leading dot, so ".mp4" becomes
    // "mp4", "mov" stays "mov" and "..x" becomes ".x".
    String[] stringExtensions = new String[p_Extensions.length];
    for(int intExtension = 0; intExtension < p_Extensions.length; intExtension++)
    {
      String stringExtension = p_Extensions[intExtension];
      stringExtensions[intExtension] = stringExtension.startsWith(".") ? stringExtension.substring(1) : stringExtension;
    }

    return new SystemFileChooser.FileNameExtensionFilter(p_Description, stringExtensions);
  }

  /**
   * @return the chosen file, null when cancelled
   */
  public static File showFileOpen(Component p_Parent, String p_Title, File p_Folder, FileNameExtensionFilters p_FileNameExtensionFilters)
  {
    SystemFileChooser o_SystemFileChooser = createFileChooser(p_Title, p_FileNameExtensionFilters);
    // Without a folder the chooser keeps its own starting directory.
    if(p_Folder != null) o_SystemFileChooser.setCurrentDirectory(p_Folder);
    if(o_SystemFileChooser.showOpenDialog(p_Parent) != SystemFileChooser.APPROVE_OPTION) return null;

    return o_SystemFileChooser.getSelectedFile();
  }

  /**
   * @param p_ProposedFile the file that the dialog proposes (its folder and name)
   * @return the chosen file, null when cancelled
   */
  public static File showFileSave(Component p_Parent, String p_Title, File p_ProposedFile, FileNameExtensionFilters p_FileNameExtensionFilters)
  {
    SystemFileChooser o_SystemFileChooser = createFileChooser(p_Title, p_FileNameExtensionFilters);
    if(p_ProposedFile != null)
    {
      // Both the proposed file's parent folder and the file itself are set, so the dialog opens in
      // that folder with the file's name filled in.
      o_SystemFileChooser.setCurrentDirectory(p_ProposedFile.getParentFile());
      o_SystemFileChooser.setSelectedFile(p_ProposedFile);
    }
    if(o_SystemFileChooser.showSaveDialog(p_Parent) != SystemFileChooser.APPROVE_OPTION) return null;

    return o_SystemFileChooser.getSelectedFile();
  }

  private static SystemFileChooser createFileChooser(String p_Title, FileNameExtensionFilters p_FileNameExtensionFilters)
  {
    SystemFileChooser o_SystemFileChooser = new SystemFileChooser();
    o_SystemFileChooser.setDialogTitle(p_Title);
    if(p_FileNameExtensionFilters != null)
    {
      for(SystemFileChooser.FileNameExtensionFilter o_FileNameExtensionFilter : p_FileNameExtensionFilters.m_FileNameExtensionFilters)
      {
        o_SystemFileChooser.addChoosableFileFilter(o_FileNameExtensionFilter);
      }
      // With no filters, no active filter is set and the chooser keeps its default one.
      if(p_FileNameExtensionFilters.m_FileNameExtensionFilters.length > 0)
      {
        o_SystemFileChooser.setFileFilter(p_FileNameExtensionFilters.m_FileNameExtensionFilters[0]);
      }
    }

    return o_SystemFileChooser;
  }
}
