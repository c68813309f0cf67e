package unnamed;

/** One row of "tblcontrolls": a grid cell's position, its control's name and icon name. */
public class ControlItem {
    private final String position;
    private final String name;
    private final String iconName;

    public ControlItem(String position, String name, String iconName) {
        this.position = position;
        this.name = name;
        this.iconName = iconName;
    }

    public String getName() {
        return name;
    }

    public String getIconName() {
        return iconName;
    }
}
