/*
 * Converts a decoded video Frame into a BufferedImage whose raster can hold the frame's pixels,
 * then copies the pixel data in. getBufferedImage picks a standard image type through
 * getBufferedImageType, or builds a custom ComponentColorModel plus raster that follows the
 * frame's channel count, sample depth and stride. It reuses the caller's image when width, height
 * and type still match, so one image can be refilled frame after frame. copy then moves the raw
 * samples from the frame's first buffer into the raster's backing array.
 */
package PriviZo;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferDouble;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import org.bytedeco.javacv.Frame;

public class FFmpeg_VideoFrameConverter
	{
	/**
	 * Copies frame.image[0] into the array behind the image's raster, picking the typed buffer
	 * view from the DataBuffer subclass. Whenever source and destination capacities differ for
	 * non-byte data, it returns silently and the image keeps its old pixels. Byte data is the one
	 * case that handles a size mismatch, by copying row by row.
	 */
	public static void copy(final Frame frame,final BufferedImage bufferedImage)
		{
		Buffer in = frame.image[0];
		final Raster raster = bufferedImage.getRaster();
		final DataBuffer dataBuffer = raster.getDataBuffer();
		ByteBuffer o_ByteBuffer_Dest = null;
		DoubleBuffer o_DoubleBuffer_Dest = null;
		FloatBuffer o_FloatBuffer_Dest = null;
		IntBuffer o_IntBuffer_Dest = null;
		ShortBuffer o_ShortBuffer_Dest = null;
		// Resets the source position to 0, because the relative bulk puts below read from the
		// current position to the limit.
		in.rewind();
		if (dataBuffer instanceof DataBufferByte)
			{
			byte[] array = ((DataBufferByte)dataBuffer).getData();
			o_ByteBuffer_Dest = ByteBuffer.wrap(array);
			// Equal capacities mean identical layouts, so one bulk put is enough; a mismatch means
			// the two rows have different strides.
			if (o_ByteBuffer_Dest.capacity() != in.capacity())
				{
				// rows padded to another stride: copy them row by row
				int intRowLength = frame.imageWidth * frame.imageChannels;
				// Only reached for byte data, whose stride on both sides is counted in bytes.
				int intDestStride = ((ComponentSampleModel)raster.getSampleModel()).getScanlineStride();
				for (int intRow = 0; intRow < frame.imageHeight; intRow++)
					{
					// Uses the absolute put, which moves neither buffer's position. For example,
					// with width 100 and 3 channels the row length is 300; with a frame stride of
					// 320 and a raster stride of 300, row 2 is read from 640 and written at 600,
					// which drops the 20 padding bytes per row.
					o_ByteBuffer_Dest.put(intRow * intDestStride, (ByteBuffer)in, intRow * frame.imageStride, intRowLength);
					}
				return;
				}
			o_ByteBuffer_Dest.rewind();
			o_ByteBuffer_Dest.put((ByteBuffer)in);
			}
		else if (dataBuffer instanceof DataBufferDouble)
			{
			double[] array = ((DataBufferDouble)dataBuffer).getData();
			o_DoubleBuffer_Dest = DoubleBuffer.wrap(array);
			if (o_DoubleBuffer_Dest.capacity() != in.capacity())
				{
				return;
				}
			o_DoubleBuffer_Dest.rewind();
			o_DoubleBuffer_Dest.put((DoubleBuffer)in);
			}
		else if (dataBuffer instanceof DataBufferFloat)
			{
			float[] array = ((DataBufferFloat)dataBuffer).getData();
			o_FloatBuffer_Dest = FloatBuffer.wrap(array);
			if (o_FloatBuffer_Dest.capacity() != in.capacity())
				{
				return;
				}
			o_FloatBuffer_Dest.rewind();
			o_FloatBuffer_Dest.put((FloatBuffer)in);
			}
		else if (dataBuffer instanceof DataBufferInt)
			{
			int[] array = ((DataBufferInt)dataBuffer).getData();
			o_IntBuffer_Dest = IntBuffer.wrap(array);
			// A byte source feeding an int raster is viewed as big-endian ints, four bytes each,
			// so its capacity shrinks by four (4000 bytes become 1000 ints) before the capacity
			// check.
			if (in instanceof ByteBuffer)
				{
				in = ((ByteBuffer)in).order(ByteOrder.BIG_ENDIAN).asIntBuffer();
				}
			if (o_IntBuffer_Dest.capacity() != in.capacity())
				{
				return;
				}
			o_IntBuffer_Dest.rewind();
			o_IntBuffer_Dest.put((IntBuffer)in);
			}
		else if (dataBuffer instanceof DataBufferShort)
			{
			short[] array = ((DataBufferShort)dataBuffer).getData();
			o_ShortBuffer_Dest = ShortBuffer.wrap(array);
			if (o_ShortBuffer_Dest.capacity() != in.capacity())
				{
				return;
				}
			o_ShortBuffer_Dest.rewind();
			o_ShortBuffer_Dest.put((ShortBuffer)in);
			}
		else if (dataBuffer instanceof DataBufferUShort)
			{
			// Unsigned shorts are stored in a short[], so a ShortBuffer copies the bit patterns
			// unchanged.
			short[] array = ((DataBufferUShort)dataBuffer).getData();
			o_ShortBuffer_Dest = ShortBuffer.wrap(array);
			if (o_ShortBuffer_Dest.capacity() != in.capacity())
				{
				return;
				}
			o_ShortBuffer_Dest.rewind();
			o_ShortBuffer_Dest.put((ShortBuffer)in);
			}
		else
			{
			assert(false);
			}
		}
	/**
	 * Maps channels and depth to a predefined image type: 1 channel of bytes gives gray, 1 of
	 * unsigned shorts gives 16-bit gray, 3 or 4 channels of bytes give BGR or ABGR. Every other
	 * combination, including channel counts other than 1, 3 or 4, yields TYPE_CUSTOM.
	 */
	public static int getBufferedImageType(final Frame frame)
		{
		int type=BufferedImage.TYPE_CUSTOM;
		if (frame.imageChannels == 1)
			{
			if (frame.imageDepth == Frame.DEPTH_UBYTE || frame.imageDepth == Frame.DEPTH_BYTE)
				{
				type=BufferedImage.TYPE_BYTE_GRAY;
				}
			else if (frame.imageDepth == Frame.DEPTH_USHORT)
				{
				type=BufferedImage.TYPE_USHORT_GRAY;
				}
			else
				{
				type=BufferedImage.TYPE_CUSTOM;
				}
			}
		else if (frame.imageChannels == 3)
			{
			if (frame.imageDepth == Frame.DEPTH_UBYTE || frame.imageDepth == Frame.DEPTH_BYTE)
				{
				type=BufferedImage.TYPE_3BYTE_BGR;
				}
			else
				{
				type=BufferedImage.TYPE_CUSTOM;
				}
			}
		else if (frame.imageChannels == 4)
			{
			if (frame.imageDepth == Frame.DEPTH_UBYTE || frame.imageDepth == Frame.DEPTH_BYTE)
				{
				type=BufferedImage.TYPE_4BYTE_ABGR;
				}
			else
				{
				type=BufferedImage.TYPE_CUSTOM;
				}
			}
		return type;
		}
	public static ColorSpace s_ColorSpace_Gray=ColorSpace.getInstance(ColorSpace.CS_GRAY);
	public static ColorSpace s_ColorSpace_LINEAR_RGB=ColorSpace.getInstance(ColorSpace.CS_LINEAR_RGB);
	/**
	 * Band offsets inside one pixel: band 0 (red) sits at byte 2 for three channels, so memory
	 * order is B,G,R; four channels keep R,G,B,A order.
	 */
	public static int[] s_Offsets_1= { 0 };
	public static int[] s_Offsets_3= { 2, 1, 0 };
	public static int[] s_Offsets_4= { 0, 1, 2, 3 };
	/**
	 * Returns the image passed in when it still fits the frame; otherwise it returns a new one, or
	 * null when the frame has no image data.
	 */
	public static BufferedImage getBufferedImage(Frame p_Frame,BufferedImage p_BufferedImage)
		{
		// frame can be null
		if (p_Frame == null || p_Frame.image == null)
			{
			return null;
			}
		int intBufferedImageType=0;
		ColorSpace o_ColorSpace=null;
		ColorModel o_ColorModel=null;
		WritableRaster o_WritableRaster=null;
		intBufferedImageType=getBufferedImageType(p_Frame);
		// The existing image counts as reusable only when size and type match. A matching
		// TYPE_CUSTOM image is reused even though its depth or stride may differ from the frame.
		if(p_BufferedImage==null 
				|| p_BufferedImage.getWidth()!=p_Frame.imageWidth 
				|| p_BufferedImage.getHeight()!=p_Frame.imageHeight 
				|| p_BufferedImage.getType()!=intBufferedImageType
				)
			{
			p_BufferedImage=null;
			if(intBufferedImageType!=BufferedImage.TYPE_CUSTOM && o_ColorSpace==null)
				{
				// easy - just build the Image as TYPE_4BYTE_ABGR etc
				p_BufferedImage=new BufferedImage(p_Frame.imageWidth,p_Frame.imageHeight,intBufferedImageType);
				}
			}
		
		// Reached for TYPE_CUSTOM frames, or when no predefined type fits, e.g. 3-channel float or
		// 4-channel unsigned short.
		if(p_BufferedImage==null)
			{
			// need to build a custom BufferedImage:
			boolean alpha = false;
			int[] offsets = null;
			if(p_Frame.imageChannels==1)
				{
				alpha=false;
				o_ColorSpace=s_ColorSpace_Gray;
				offsets=s_Offsets_1;
				}
			else if(p_Frame.imageChannels==3)
				{
				alpha=false;
				o_ColorSpace=ColorSpace.getInstance(ColorSpace.CS_sRGB);	// decoded frames are gamma encoded
				offsets=s_Offsets_3;
				}
			else if(p_Frame.imageChannels==4)
				{
				alpha=true;
				o_ColorSpace=ColorSpace.getInstance(ColorSpace.CS_sRGB);	// decoded frames are gamma encoded
				offsets=s_Offsets_4;
				}
			else
				{
				assert(false);
				}
							
			if (p_Frame.imageDepth == Frame.DEPTH_UBYTE || p_Frame.imageDepth == Frame.DEPTH_BYTE)
				{
				o_ColorModel = new ComponentColorModel(o_ColorSpace, alpha, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
				// The scanline stride comes from the frame itself, so the raster's row layout
				// follows the frame's padded rows.
				o_WritableRaster = Raster.createWritableRaster(new ComponentSampleModel(DataBuffer.TYPE_BYTE, p_Frame.imageWidth, p_Frame.imageHeight, p_Frame.imageChannels, p_Frame.imageStride, offsets), null);
				}
			else if (p_Frame.imageDepth == Frame.DEPTH_USHORT)
				{
				o_ColorModel = new ComponentColorModel(o_ColorSpace, alpha, false, Transparency.OPAQUE, DataBuffer.TYPE_USHORT);
				o_WritableRaster = Raster.createWritableRaster(new ComponentSampleModel(DataBuffer.TYPE_USHORT, p_Frame.imageWidth, p_Frame.imageHeight, p_Frame.imageChannels, p_Frame.imageStride, offsets), null);
				}
			else if (p_Frame.imageDepth == Frame.DEPTH_SHORT)
				{
				o_ColorModel = new ComponentColorModel(o_ColorSpace, alpha, false, Transparency.OPAQUE, DataBuffer.TYPE_SHORT);
				o_WritableRaster = Raster.createWritableRaster(new ComponentSampleModel(DataBuffer.TYPE_SHORT, p_Frame.imageWidth, p_Frame.imageHeight, p_Frame.imageChannels, p_Frame.imageStride, offsets), null);
				}
			else if (p_Frame.imageDepth == Frame.DEPTH_INT)
				{
				o_ColorModel = new ComponentColorModel(o_ColorSpace, alpha, false, Transparency.OPAQUE, DataBuffer.TYPE_INT);
				o_WritableRaster = Raster.createWritableRaster(new ComponentSampleModel(DataBuffer.TYPE_INT, p_Frame.imageWidth, p_Frame.imageHeight, p_Frame.imageChannels, p_Frame.imageStride, offsets), null);
				}
			else if (p_Frame.imageDepth == Frame.DEPTH_FLOAT)
				{
				o_ColorModel = new ComponentColorModel(o_ColorSpace, alpha, false, Transparency.OPAQUE, DataBuffer.TYPE_FLOAT);
				o_WritableRaster = Raster.createWritableRaster(new ComponentSampleModel(DataBuffer.TYPE_FLOAT, p_Frame.imageWidth, p_Frame.imageHeight, p_Frame.imageChannels, p_Frame.imageStride, offsets), null);
				}
			else if (p_Frame.imageDepth == Frame.DEPTH_DOUBLE)
				{
				o_ColorModel = new ComponentColorModel(o_ColorSpace, alpha, false, Transparency.OPAQUE, DataBuffer.TYPE_DOUBLE);
				o_WritableRaster = Raster.createWritableRaster(new ComponentSampleModel(DataBuffer.TYPE_DOUBLE, p_Frame.imageWidth, p_Frame.imageHeight, p_Frame.imageChannels, p_Frame.imageStride, offsets), null);
				}
			else
				{
				assert(false);
				}
			
			p_BufferedImage = new BufferedImage(o_ColorModel, o_WritableRaster, false, null);
			}

		if(p_BufferedImage!=null)
			{
			// The pixels are copied on every call, whether the image is new or reused.
			copy(p_Frame,p_BufferedImage);
			return p_BufferedImage;
			}
		return null;
		}  
	}
