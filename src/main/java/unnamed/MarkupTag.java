/*
 * Represents one tag of a small inline markup (a colour start tag, its closing tag, or an icon
 * tag) and converts between tag text and objects. parse() reads the text between the angle
 * brackets and returns null on any syntax or number error, and toString() writes a tag back out
 * with brackets. The static defaults seed new tags, and indexOfKind lets a text scanner check
 * whether the character after '<' can begin a tag.
 */
package unnamed;

public class MarkupTag
{
	/**
	 * These values double as indices into kindCodes.
	 */
	public final static byte TAG_END=0, TAG_COLOR=1, TAG_EXTRA=2;

	/** tag类型：<c=[foreCol,[backCol,[fontSize]]]>、</c>、<i=[No.]> */
	public byte kind=TAG_COLOR;

	/** 根据kinds组成tag起始字符串 */
	public static final char[] kindCodes={'/', 'c', 'i'};

	/** 前景色 */
	public int foreground;

	/** 背景色 */
	public int background;

	/** 字体大小 */
	public byte fontSize;

	/** 图标编号 */
	public int number;


	/*默认属性值*/
	public static int defaultForeground=0x00ffffff, defaultBackground=0x00000000;
	/**
	 * Like the colour defaults, this is static and mutable, so a change affects every tag created
	 * afterwards by the no-argument constructor.
	 */
	public static byte defaultFontSize=0;


	public MarkupTag()
	{
		foreground=defaultForeground;
		background=defaultBackground;
		fontSize=defaultFontSize;
	}

	public MarkupTag(int fore, int back, byte size)
	{
		this.foreground=fore;
		this.background=back;
		this.fontSize=size;
	}

	/**
	 * 解析字符串，传递进来的str不含首尾的"<"与">"，解析失败返回null
	 */
	public static MarkupTag parse(String str)
	{
		try{
			MarkupTag tag=new MarkupTag();
			int i, iEnd;
			char ch;
			// Lowercasing makes the tag letters and the hex digits case-insensitive.
			str=str.toLowerCase(); //ignore any case
			// An empty string throws here and is caught below, which yields null.
			ch=str.charAt(0);
			if(ch==kindCodes[TAG_END]){
				//tag end.
				tag.kind=TAG_END;
				iEnd=str.length();
				// Only the exact text "/c" is accepted as a closing tag.
				if(iEnd!=2){
					throw new Exception("syntax error: "+str);
				}
				else if(str.charAt(1)!=kindCodes[TAG_COLOR]){
					throw new Exception("syntax error: "+str);
				}
				
				return tag;
			}else if(ch==kindCodes[TAG_COLOR]){
				//color tag
				tag.kind=TAG_COLOR;
				
				i=str.indexOf('=');
				if(i<0)
					throw new Exception("syntax error: without '='");
				
				// Everything after the first '=' is split on commas into up to three fields; blank
				// fields keep the defaults set by the constructor.
				String[] props=FontRenderer.split(str.substring(i+1), ',');
				if(props == null)
					throw new Exception("syntax error: "+str);
				if(props.length == 0 || props.length > 3)
					throw new Exception("syntax error: "+str);

				if(props[0].trim().length() > 0)
					tag.foreground=Integer.parseInt(props[0], 16);
				if(props.length > 1 && props[1].trim().length() > 0)
					tag.background=Integer.parseInt(props[1], 16);
				if(props.length > 2 && props[2].trim().length() > 0)
					tag.fontSize=Byte.parseByte(props[2]);

				return tag;
			}else if(ch==kindCodes[TAG_EXTRA]){
				//extra
				tag.kind=TAG_EXTRA;
				
				i=str.indexOf('=');
				if(i<0)
					throw new Exception("syntax error: without '='");
				
				// The icon number is decimal, unlike the hex colours; a blank value leaves number
				// at 0.
				String sNum=str.substring(i+1);
				if(sNum.trim().length() > 0)
					tag.number=Integer.parseInt(sNum);
				
				return tag;
			}
			else{
				// An unknown first character means the text is not a tag.
				return null;
			}
		}catch(Exception ex){
			// Any failure, including a bad number or a too-short string, is printed and reported
			// as null.
			ex.printStackTrace();
			return null;
		}
	}

	public static int indexOfKind(char ch)
	{
		int i;
		for(i=0; i<kindCodes.length; i++){
			if(ch == kindCodes[i])
				return i;
		}

		return -1;
	}

	public String toString()
	{
		StringBuffer buf;
		buf=new StringBuffer();
		buf.append('<');
		buf.append(kindCodes[kind]);
			
		// The colour form always writes all three fields with the colours in hex, e.g.
		// <c=ffffff,0,0> for the defaults, which parse() reads back.
		if(kind == TAG_END){
			buf.append(kindCodes[TAG_COLOR]);
		}else if(kind == TAG_COLOR){
			buf.append('=');
			buf.append(Integer.toHexString(foreground));
			buf.append(',');
			buf.append(Integer.toHexString(background));
			buf.append(',');
			buf.append(fontSize);
		}else if(kind == TAG_EXTRA){
			buf.append('=');
			buf.append(number);
		}
		buf.append('>');

		return buf.toString();
	}
}
