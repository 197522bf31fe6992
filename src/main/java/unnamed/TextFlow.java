/*
 * Lays out marked-up text into lines of drawable tokens, then draws or measures those lines.
 * layout() scans the text once and keeps a stack of colour tags, so a nested <c=...> span restores
 * the outer style at </c>. It wraps whenever a character or icon would push the line past
 * maxWidth. Each line is a Vector that starts with the style in effect, followed by String runs,
 * colour tags and icon tags; drawTokens and measureTokens walk that same shape, so they must stay
 * in step with layout.
 */
package unnamed;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class TextFlow
{
	/*
	 * 扩展了文本布局功能
	 * 1、布局灵活，文字与图标混合，放在一个节点上，也可放独立节点的图标
	 * 2、属性节点可清除继承属性
	 * 3、图标与文字在同一行上
	 */

	private boolean wrapEnabled;
	private int maxWidth;
	private FontRenderer font;

	private MarkupTag baseTag; //基本标记，即最初的标记状态
	private IconSet iconSet;

	/** 行集合 */
	private Vector lines; //<Vector>

	public TextFlow(String text, int maxWidth, FontRenderer font, MarkupTag baseTag, IconSet iconSet)
	{
		// A non-positive maxWidth turns wrapping off, so a line ends only at '\n' or at the end of
		// the text.
		if(maxWidth <=0)
			wrapEnabled=false;
		else{
			this.maxWidth=maxWidth;
			wrapEnabled=true;
		}

		this.font=font;

		this.baseTag=baseTag;
		this.iconSet=iconSet;

		lines=new Vector();
		layout(text);
	}

	/**
	 * 文字层次样式布局
	 * @param text 文本内容
	 */
	public void layout(String text)
	{
		char ch;
		StringBuffer line;
		Vector tokens;
		Object token; //每个token可以是String、MarkupTag或Character
		Stack tags;
		boolean newLine, processTag;
		int lineWidth;
		int pos, end;

		tags=new Stack();
		// A missing base tag is replaced with defaults and kept; it sits at the bottom of the
		// stack and is never popped.
		if(baseTag == null)
			baseTag=new MarkupTag();
		tags.push(baseTag);

		lines.removeAllElements();
		lineWidth=0;
		newLine=true;
		line=null;
		tokens=null; //lines的一个元素，layout的主要循环处理对象
		token=null; //被换到下一行的图标tag或字符
		// pos runs up to text.length() inclusive, so the final pass can flush the pending run;
		// empty text yields one line holding the base style and an empty string.
		for(pos=0; pos<=text.length(); ){
			if(newLine)
			{
				newLine=false;
				tokens=new Vector();
				// Putting the current style first lets each line be drawn on its own with the
				// colour carried over from earlier lines.
				tokens.addElement(tags.peek()); //当前有效色彩放在开头
				lineWidth=0;
				line=new StringBuffer();
				// A character or icon that overflowed the previous line goes first here; a carried
				// icon is dropped when there is no iconSet.
				if(token != null)
				{
					if(token instanceof Character)
						line.append(((Character)token).charValue());
					else if(token instanceof MarkupTag && ((MarkupTag)token).kind == MarkupTag.TAG_EXTRA)
						if(iconSet != null)
						{
							tokens.addElement(token);
							lineWidth+=iconSet.iconWidth(((MarkupTag)token).number);
						}
					
					token=null;
				}
				lines.addElement(tokens);
			}

			if(pos == text.length())
			{
				tokens.addElement(line.toString());
				break; //循环结束了
			}

			ch=text.charAt(pos);
			processTag=true; //false:写入ch, true:处理标签
			// A newline flushes the current run; an empty run adds no token.
			if(ch == '\n')
			{
				if(line.length() > 0)
				{
					tokens.addElement(line.toString());
				}
				newLine=true;
				pos++;
			}
			else if(ch == '<')
			{
				MarkupTag tag;
				// Only '<' followed by '/', 'c' or 'i' is tried as a tag; anything else, an
				// unparsable tag or a missing '>' is written as a literal '<'.
				if(pos+1 < text.length() && MarkupTag.indexOfKind(text.charAt(pos+1))>=0)
				{
					tag=null;
					end=text.indexOf('>', pos);
					if(end >= 0)
						tag=MarkupTag.parse(text.substring(pos+1, end));
					if(tag == null){
						processTag=false; //忽略目前标签，不作处理
					}
					else if(tag.kind == MarkupTag.TAG_END) //</c>end，注意字符串的"<"与">"之间没有空格
					{
						if(line.length() > 0)
						{
							tokens.addElement(line.toString());
							lineWidth+=font.stringWidth(line.toString());
							line=new StringBuffer();
						}
						// Extra </c> tags cannot pop the base style; the restored style is emitted
						// so drawing switches back to it.
						if(tags.size()>1){
							tags.pop();
						}
						tokens.addElement(tags.peek());
						pos=end+1;
					}
					else if(tag.kind == MarkupTag.TAG_COLOR) //<c=属性>
					{
						if(line.length() > 0)
						{
							tokens.addElement(line.toString());
							lineWidth+=font.stringWidth(line.toString());
							line=new StringBuffer();
						}
						tokens.addElement(tags.push(tag));
						pos=end+1;
					}
					else if(tag.kind == MarkupTag.TAG_EXTRA)
					{
						if(iconSet != null){
							if(line.length() > 0)
							{
								tokens.addElement(line.toString());
								lineWidth+=font.stringWidth(line.toString());
								line=new StringBuffer();
							}
							int width=iconSet.iconWidth(tag.number);
							// An icon that doesn't fit moves to the next line; pos still skips the
							// tag because the tag object is carried in token.
							if(wrapEnabled && lineWidth+width>maxWidth) {
								newLine=true;
								token=tag; //处理换行后，放在下一行开头
							} else {
								tokens.addElement(tag);
								lineWidth+=width;
							}
						}

						pos=end+1;
					}
				}
				else{
					processTag=false; //忽略目前标签，不作处理
				}
			}
			else
			{
				processTag=false;
			}

			if(!processTag)
			{
				// The new width is the committed width plus the open run plus the character; e.g.
				// 40 + 50 + 8 = 98 against a maxWidth of 96 moves the character to the next line.
				int w=lineWidth+font.stringWidth(line.toString())+font.charWidth(ch);
				if(wrapEnabled && w > maxWidth) {
					if(line.length() > 0)
					{
						tokens.addElement(line.toString());
					}
					newLine=true;
					token=new Character(ch); //把尝试字符写入换行动
				} else {
					line.append(ch);
					// Returning on the last character adds the final run exactly once; the pos ==
					// length branch covers text that ends in a tag, a newline or a wrapped
					// character.
					if(pos == text.length()-1) { //如果当前字符是最后一个字符，则直接退出，而不是下一次循环才退出
						tokens.addElement(line.toString());
						return;
					}
				}
				pos++;
			}
		}
	}

	public int lineCount()
	{
		if(lines == null)
			return 0;
		
		return lines.size();
	}

	/* 简单绘制文字 */
	public void drawLine(Graphics g, int i, int x, int y) //parameter x,y means top-left location
	{
		if(i<0 || i>=lines.size())
			return;

		drawTokens(g, (Vector)lines.elementAt(i), x, y);
	}

	/* 带样式绘制字符 */
	public void drawTokens(Graphics g, Vector tokens, int x, int y) //parameter x,y means top-left location
	{
		int i, icon;
		MarkupTag tag;
		Object obj;
		String str;
		// Each line restarts from the default attributes, but layout puts the current style first,
		// so the carried-over colour still applies.
		tag=new MarkupTag(); //每一行均会使用初始MarkupTag
		for(i=0; i<tokens.size(); i++){
			obj=tokens.elementAt(i);
			if(obj instanceof MarkupTag){
				if(((MarkupTag)obj).kind == MarkupTag.TAG_COLOR) //<c>标签
					tag=(MarkupTag)obj;
				else if(((MarkupTag)obj).kind == MarkupTag.TAG_EXTRA) {
													
					if(iconSet != null) {
						icon=((MarkupTag)obj).number;
						// Out-of-range icon numbers draw icon 0, while the advance below uses the
						// width of the original number.
						if(((MarkupTag)obj).number >= iconSet.iconCount) {
							icon=0;
						}
						
						iconSet.drawIcon(g, icon, DrawUtil.frameCount, x, y+font.getLineHeight(), false);
							
						Screen.applyClip(g);
						x+=iconSet.iconWidth(((MarkupTag)obj).number);
					}
				}
			}
			else if(obj instanceof String){
				str=(String)obj;
				font.drawString(g, str, x, y, tag.foreground, tag.background, tag.fontSize);
				x+=font.stringWidth(str);
			}
		}
	}

	/**
	 * 图文混排的文字样式排布的宽度测算
	 */
	public int measureTokens(Vector tokens)
	{
		int width=0;
		
		for(int i=0; i<tokens.size(); i++)
		{
			Object element=tokens.elementAt(i);
			// Colour tags take no width; only String runs and icons count, matching the advance in
			// drawTokens.
			if(element instanceof MarkupTag){
				MarkupTag tag=(MarkupTag)element;
				if(tag.kind == MarkupTag.TAG_EXTRA) {
					if(iconSet != null) {
						width+=iconSet.iconWidth(tag.number);
					}
				}
			}
			else if(element instanceof String) {
				width+=font.stringWidth((String)element);
			}
		}
		
		return width;
	}
	
	public int measureLine(int line)
	{
		// An out-of-range index measures as 0 instead of throwing.
		if(line < 0 || line >= lines.size())
			return 0;
		
		Vector tokens=(Vector)lines.elementAt(line);
		return measureTokens(tokens);
	}
}
