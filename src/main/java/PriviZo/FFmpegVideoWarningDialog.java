/*
 * Shows a VideoAnalyzerResult as a two-column grid of labels with a Close button below it. The
 * constructor first builds the empty panel and the button in initComponents. initComponentsFurther
 * then adds one row per property through addRow, which places each row at the next m_Row index and
 * colours the value green or red when the row is a check. The frame rate, aspect ratio, frame grab
 * and timestamp rows appear only when the result has video. After the rows are added, the dialog
 * is sized with pack and placed relative to its owner.
 */
package PriviZo;

import PriviZo.FFmpegVideoAnalyzer.VideoAnalyzerResult;

import java.awt.Color;
import java.awt.Window;

import javax.swing.JLabel;

/**
 * Shows the result of a video analysis: the file, who analyzed it, the video's and the sound's
 * properties and which checks failed, with the measured durations against their tolerance.
 */
public class FFmpegVideoWarningDialog extends javax.swing.JDialog {

    /**
     * Shared by every dialog: the value labels of passed checks use this colour, and failed checks
     * use COLOR_NOTOK.
     */
    public static Color COLOR_OK = new Color(0, 128, 0);
    public static Color COLOR_NOTOK = Color.RED;

    /**
     * The next free grid row. addRow uses it and then increments it, so rows appear in the order
     * they are added.
     */
    private int m_Row;

    public FFmpegVideoWarningDialog(VideoAnalyzerResult p_VideoAnalyzerResult, Window p_Parent, boolean p_Modal) {
        // When p_Modal is true, the dialog blocks the whole application while it is shown; when
        // false, other windows stay usable.
        super(p_Parent, "Video Analysis", p_Modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        // initComponents must run first because it creates jPanel_Result, which addRow fills.
        initComponents();
        initComponentsFurther(p_VideoAnalyzerResult);
    }

    private void initComponents() {
        jPanel_Result = new javax.swing.JPanel();
        jButton_Close = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new java.awt.BorderLayout());

        jPanel_Result.setBorder(javax.swing.BorderFactory.createEmptyBorder(12, 12, 12, 12));
        jPanel_Result.setLayout(new java.awt.GridBagLayout());
        getContentPane().add(jPanel_Result, java.awt.BorderLayout.CENTER);

        jButton_Close.setText("Close");
        jButton_Close.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_CloseActionPerformed(evt);
            }
        });
        getContentPane().add(jButton_Close, java.awt.BorderLayout.SOUTH);
    }

    private void jButton_CloseActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }

    private void initComponentsFurther(VideoAnalyzerResult p_Result) {
        addRow("File", p_Result.getVideoFileName(), null);
        addRow("Folder", p_Result.getVideoFileDirectory(), null);
        addRow("Analyzed by", p_Result.getSourceSoftwareName() + " on " + p_Result.getComputerName(), null);

        if (p_Result.hasVideo()) {
            addRow("Video size", p_Result.getVideoWidth() + " x " + p_Result.getVideoHeight(), null);
            addRow("Frame rate", String.format("%.2f fps", p_Result.getVideoFrameRate()), null);
            addRow("Aspect ratio", String.format("%.3f", p_Result.getVideoAspectRatio()), null);
        } else {
            addRow("Video size", "none", null);
        }
        addRow("Duration", LiveShowObjectPackage.TimeString.getTimeStringFromMillis(p_Result.getVideoDuration()), null);
        if (p_Result.hasAudio()) {
            addRow("Sound", p_Result.getAudioChannels() + " channels, " + (int) p_Result.getAudioSampleRate() + " Hz", null);
        } else {
            addRow("Sound", "none", null);
        }

        // The video check is shown even for a file without video; only the timing rows below
        // depend on hasVideo.
        addRow("Video check", p_Result.getVideoOK() ? "OK" : "not OK", p_Result.getVideoOK());
        if (p_Result.hasVideo()) {
            // The grab tolerance is a quarter of one frame's duration. For example, 25 fps gives
            // 1000 / 25 / 4 = 10 ms, and a frame rate of 0 gives 0.
            long longToleranceGrab = p_Result.getVideoFrameRate() > 0 ? (long) (1000d / p_Result.getVideoFrameRate() / 4d) : 0;
            addRow("Grab frame", (p_Result.getVideoGrabOK() ? "OK" : "not OK") + ", " + p_Result.getDuration_GrabFrame() + " ms (tolerance " + longToleranceGrab + " ms)", p_Result.getVideoGrabOK());
            addRow("Set timestamp", (p_Result.getVideoSetTimestampOK() ? "OK" : "not OK") + ", " + p_Result.getDuration_SetTimestamp() + " ms (tolerance " + p_Result.getToleranceSetTimestamp() + " ms)", p_Result.getVideoSetTimestampOK());
        }
        addRow("Sound format", p_Result.getAudioOK() ? "OK" : "not OK", p_Result.getAudioOK());

        // pack runs after every row is added, so the dialog's size fits all rows.
        pack();
        setLocationRelativeTo(getOwner());
    }

    private void addRow(String p_Header, String p_Value, Boolean p_OK) {
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        // The header lands in the first column of a new row, and the value below goes into column
        // 1.
        gridBagConstraints.gridy = m_Row++;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 2, 12);
        jPanel_Result.add(new JLabel(p_Header + ":"), gridBagConstraints);

        JLabel jLabel_Value = new JLabel(p_Value);
        // A null p_OK marks a plain information row, whose value keeps the default colour.
        if (p_OK != null) {
            jLabel_Value.setForeground(p_OK ? COLOR_OK : COLOR_NOTOK);
        }
        gridBagConstraints.gridx = 1;
        // Only the header keeps the 12-pixel right gap that separates it from the value.
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 2, 0);
        jPanel_Result.add(jLabel_Value, gridBagConstraints);
    }

    private javax.swing.JButton jButton_Close;
    private javax.swing.JPanel jPanel_Result;
}
