/*
 * A solid rectangle component that fills its own bounds with one RGB colour. The colour is a short
 * array managed through Color888 helpers and deserialized after the base component. SetColor
 * changes it and repaints only when the value differs. ControlValue lets a controller read or set
 * the colour under case 8.
 */
package ca.lanredex.flight;

public final class Shape extends Component
{
	public static /*Shape*/ Shape Cast (Object /*Shape*/ _this) {
        return (Shape) _this;
    }

public short[] mColor;

public Shape()
{
    super();
    mColor = Color888.c_init_();
}

public
    final void OnSerialize(Package inPackage)
    {
        super.OnSerialize(inPackage);
        Color888.OnSerialize_Package(inPackage, mColor);
    }

private void Draw(DisplayContext inContext, short inX, short inY, short inWidth, short inHeight)
{
    inContext.DrawRectangle(inX, inY, inWidth, inHeight, true, 
    (Color888.GetRed_(mColor)),
    (Color888.GetGreen_(mColor)),
    (Color888.GetBlue_(mColor)));
}

public
    final void SetColor(short[] /*Color888& */inColor)
    {
        if(! Color888.Equals_Color888(inColor , mColor) )
        {
            Color888.Assign_Color888(inColor , mColor);

            Invalidate();
        }
    }

public
    final void OnDraw(DisplayContext inContext)
    {
        Draw(inContext, mRect_left, mRect_top, mRect_width, mRect_height);
    }

public
    final void ControlValue(int infl, /*bool */boolean inSet, /*Controller**/Controller inController)
    {
        switch(infl)
        {
            case 8:
                // When setting, the change goes through SetColor, so an unchanged colour causes no
                // repaint. When reading, the controller receives mColor itself.
                if(inSet)
                {
                    SetColor(inController.GetColorValue());
                }
                else
                {
                    inController.SetValue(mColor);
                }
                break;

            default:
                super.ControlValue(infl,inSet,inController);
        }
    }
}
