package app.sizing
