/*
 * Describes the cootank bean to builder tools. getAdditionalBeanInfo merges in the introspected
 * info of cootank's superclass, so inherited features appear alongside these. getIcon returns
 * images only for the 16x16 and 32x32 colour kinds. getPropertyDescriptors names each accessor
 * pair explicitly rather than relying on default pattern discovery. Introspection failures are
 * rethrown as Error instead of being reported to the caller.
 */
import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class cootankBeanInfo extends SimpleBeanInfo {

	private final static Class   beanClass = cootank.class;

	public BeanInfo[] getAdditionalBeanInfo()
	{
		try {
			BeanInfo [] beans = new BeanInfo[1];
			// Introspecting the superclass, not cootank itself, keeps its properties from being
			// listed twice alongside the explicit list below.
			beans[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
			return beans;
		} catch (IntrospectionException e) {
			// Wrapping in Error turns the checked exception into one the BeanInfo method signature
			// does not declare.
			throw new Error(e.toString());
		}
	}

	public BeanDescriptor getBeanDescriptor()
	{    return new BeanDescriptor(beanClass); }

	public Image getIcon(int type)
	{
		Image img;

		img = null;
		// Two separate tests; monochrome or any other icon kind leaves img null, meaning no icon.
		if (type == BeanInfo.ICON_COLOR_16x16)
		{ img = loadImage("cootank16.gif"); }

		if (type == BeanInfo.ICON_COLOR_32x32)
		{ img = loadImage("cootank32.gif"); }

		return img;
	}

	public PropertyDescriptor[] getPropertyDescriptors()
	{
	try {

		// Boolean properties use is-prefixed readers. If any named method is missing or
		// mismatched, the constructor throws, and the whole method fails with Error rather than
		// returning a partial list.
		PropertyDescriptor _openAsStart = new PropertyDescriptor("openAsStart", beanClass,
				"isOpenAsStart","setOpenAsStart");

		PropertyDescriptor _goPass = new PropertyDescriptor("goPass", beanClass,
				"isGoPass", "setGoPass");

		PropertyDescriptor _waterFill = new PropertyDescriptor("waterFill", beanClass,
				"isWaterFill", "setWaterFill");

		PropertyDescriptor _keyShutDown = new PropertyDescriptor("keyShutDown", beanClass,
				"isKeyShutDown", "setKeyShutDown");

		PropertyDescriptor _tankCGI  = new PropertyDescriptor("tankCGI", beanClass, "getTankCGI", "setTankCGI");

		PropertyDescriptor _soundFile = new PropertyDescriptor("soundFile", beanClass,"getSoundFile","setSoundFile");

		PropertyDescriptor _linkFile = new PropertyDescriptor("linkFile", beanClass,"getLinkFile","setLinkFile");

		PropertyDescriptor _imageFile = new PropertyDescriptor("imageFile", beanClass,"getImageFile","setImageFile");

		PropertyDescriptor _openMode = new PropertyDescriptor("openMode", beanClass,"getOpenMode","setOpenMode");

		PropertyDescriptor _tankBgColor = new PropertyDescriptor("tankBgColor", beanClass,"getTankBgColor","setTankBgColor");

		PropertyDescriptor _randomFish = new PropertyDescriptor("randomFish", beanClass,"isRandomFish","setRandomFish");

		PropertyDescriptor _offWhenLeave = new PropertyDescriptor("offWhenLeave", beanClass,"isOffWhenLeave","setOffWhenLeave");

		PropertyDescriptor _linkPeriod = new PropertyDescriptor("linkPeriod", beanClass,"getLinkPeriod","setLinkPeriod");

		PropertyDescriptor _tipsPeriod = new PropertyDescriptor("tipsPeriod", beanClass,"getTipsPeriod","setTipsPeriod");

		PropertyDescriptor _numLink = new PropertyDescriptor("numLink", beanClass,"getNumLink","setNumLink");

		PropertyDescriptor _links = new PropertyDescriptor("links", beanClass,"getLinks","setLinks");

		PropertyDescriptor _evnFiles = new PropertyDescriptor("evnFiles", beanClass,"getEvnFiles","setEvnFiles");

    PropertyDescriptor _useDocumentBase = new PropertyDescriptor("useDocumentBase", beanClass,"isUseDocumentBase","setUseDocumentBase");

		PropertyDescriptor _screenW = new PropertyDescriptor("screenW", beanClass, "getScreenW", "setScreenW");

		PropertyDescriptor _screenH = new PropertyDescriptor("screenH", beanClass, "getScreenH", "setScreenH");

		PropertyDescriptor _popup = new PropertyDescriptor("popup", beanClass, "isPopup", "setPopup");

		PropertyDescriptor _markSel = new PropertyDescriptor("markSel", beanClass, "isMarkSel", "setMarkSel");

		// Only popup is marked bound, telling tools to expect property change notifications for it
		// and no other property.
		_popup.setBound(true);

		// The array order, not the order of construction above, is the order callers receive; all
		// twenty-two descriptors are included.
		PropertyDescriptor[] pds = {_openAsStart, _goPass, _waterFill,
			_keyShutDown, _useDocumentBase, _tankCGI, _soundFile, _linkFile, _imageFile,
			_openMode, _tankBgColor, _linkPeriod, _tipsPeriod, _randomFish, _offWhenLeave,
			_numLink, _links, _evnFiles,
			_screenW, _screenH, _popup, _markSel};

		return pds;

	} catch (IntrospectionException e) {

		throw new Error(e.toString());
	}
	}
}
