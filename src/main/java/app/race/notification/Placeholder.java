package app.race.notification;

public class Placeholder {

}
