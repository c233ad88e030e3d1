/*
 * Reports that a live-show media object changed, carrying the description returned by its clone
 * and the media type read from it. writeExternal writes a version int, delegates the description
 * to its own writeExternal, and then writes the media type. readExternal mirrors that order,
 * building a new description with its no-arg constructor before filling it from the stream.
 */
package DralaZo;

import GalriRa.LiveShowMediaObjectDescription;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class MediaMessage_MediaObjectChanged implements Externalizable
{
    public static final int         SOFTWAREVERSION = 1;

    private LiveShowMediaObjectDescription m_LiveShowMediaObjectDescription;

    private int                     m_MediaType;

    public MediaMessage_MediaObjectChanged()
    {
        initMembers();
    }
    public MediaMessage_MediaObjectChanged(LiveShowMediaObjectDescription p_LiveShowMediaObjectDescription)
    {
        initMembers();

        m_LiveShowMediaObjectDescription        = (LiveShowMediaObjectDescription) p_LiveShowMediaObjectDescription.clone(m_LiveShowMediaObjectDescription);
        m_MediaType                             = p_LiveShowMediaObjectDescription.getMediaType();
    }
    private void initMembers()
    {
        m_LiveShowMediaObjectDescription = null;

        // -1 stays until a description passed to the constructor or the stream supplies a type.
        m_MediaType = -1;
    }
    public void writeExternal(ObjectOutput out) throws IOException
    {
        out.writeInt(SOFTWAREVERSION);

        // The description must already be set here, so a message built with the no-arg constructor
        // and never read cannot be written.
        m_LiveShowMediaObjectDescription.writeExternal(out);
        out.writeInt(m_MediaType);
    }
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        int softwareVersion = in.readInt();

        m_LiveShowMediaObjectDescription = new LiveShowMediaObjectDescription();
        m_LiveShowMediaObjectDescription.readExternal(in);

        m_MediaType = in.readInt();
    }
    public LiveShowMediaObjectDescription getLiveShowMediaObjectDescription()
    {
        return(m_LiveShowMediaObjectDescription);
    }
    public int getMediaType()
    {
        return(m_MediaType);
    }
}
